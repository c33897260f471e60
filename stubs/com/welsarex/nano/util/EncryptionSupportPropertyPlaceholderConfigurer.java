// Stand-in for the maker's nano library, which is not to be had. No property value of this program
// is encrypted, so it adds nothing to Spring's configurer.
package com.welsarex.nano.util;

import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

public class EncryptionSupportPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

}
