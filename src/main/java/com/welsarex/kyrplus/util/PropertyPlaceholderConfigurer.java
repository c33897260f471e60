/*
 * Before the parent class resolves placeholders, the database.url property is overwritten with the
 * URL computed by Util, replacing any value loaded from property files. The bean factory therefore
 * always sees that computed URL.
 */
package com.welsarex.kyrplus.util;

import com.welsarex.nano.util.EncryptionSupportPropertyPlaceholderConfigurer;

import java.util.Properties;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;

public class PropertyPlaceholderConfigurer extends EncryptionSupportPropertyPlaceholderConfigurer {

	@Override
	protected void processProperties(
			ConfigurableListableBeanFactory beanFactoryToProcess,
			Properties properties) throws BeansException {
		
		String dbUrl = Util.getDatabaseUrl();
		
		properties.setProperty("database.url", dbUrl);
		
		super.processProperties(beanFactoryToProcess, properties);
	}
	
}
