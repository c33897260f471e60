/*
 * Builds a Swing form of personal details: combo boxes filled from LookupTablesDAO lists, text
 * fields for card and licence numbers, all laid out with MigLayout as one label and input per row.
 * Action listeners on the qualification, occupation and licence type combos lock, clear and unlock
 * dependent fields, so one selection can cascade into others. populateKyrPlusData writes the form
 * into a KyrPlusEntry by turning each combo's zero-based index into a one-based id. copyData
 * reverses that mapping to show a stored entry. resetData returns every control to its first
 * choice or empty text and relies on the same listeners to restore enabled states.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.Category;
import com.welsarex.kyrplus.bo.HouseStatus;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.bo.LicenseType;
import com.welsarex.kyrplus.bo.MaritalStatus;
import com.welsarex.kyrplus.bo.Occupation;
import com.welsarex.kyrplus.bo.Qualification;
import com.welsarex.kyrplus.dao.LookupTablesDAO;
import com.welsarex.kyrplus.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

import net.miginfocom.swing.MigLayout;

/**
 * Each label takes its text from the resource bundle, and the panel owns every control. Other code
 * reads, fills or clears them only through the populate, copy and reset methods.
 */
public class KyrPlusDataPanel extends JPanel{
	
	private JLabel maritalStatusLabel = new JLabel(Util.getValueFromBundle("MARITAL_STATUS"));   
	private JComboBox maritalStatusCB = new JComboBox();	  
	
	private JLabel houseStatusLabel = new JLabel(Util.getValueFromBundle("HOUSE_STATUS")); 
	private JComboBox houseStatusCB = new JComboBox();
	
	private JLabel occupationLabel = new JLabel(Util.getValueFromBundle("OCCUPATION"));
	private JComboBox occupationCB = new JComboBox();		
	
	private JLabel sparkLabel = new JLabel(Util.getValueFromBundle("PEN"));
	private JTextField sparkTextField = new JTextField(20); 

	private JLabel categoryLabel = new JLabel(Util.getValueFromBundle("CATEGORY"));
	private JComboBox categoryCB = new JComboBox();
	
	private JLabel qualLabel = new JLabel(Util.getValueFromBundle("HIGHEST_QUALIFICATION"));
	private JComboBox qualCB = new JComboBox();
	
	private JLabel lpgLabel = new JLabel(Util.getValueFromBundle("LPG_CONNECTION"));   
	/**
	 * Yes is index 0 and No is index 1, so populateKyrPlusData stores lpg 1 for Yes and 2 for No.
	 */
	private JComboBox lpgCB = new JComboBox(new String[]{"Yes", "No"});
	
	
	private JLabel handicappedPercentLabel = new JLabel(Util.getValueFromBundle("HANDICAPPED_PERCENTAGE"));	
	/**
	 * Built in createUI, where its formatter is configured, so it is null until the constructor
	 * has run createUI.
	 */
	private JFormattedTextField handicappedPercentTextField;
	
	private JLabel drivingLicenseTypeLabel = new JLabel(Util.getValueFromBundle("DRIVING_LICENCE_TYPE"));
	private JComboBox drivingLicenseTypeCB = new JComboBox();
	
	private JLabel drivingLicenseLabel = new JLabel(Util.getValueFromBundle("DRIVING_LICENCE_NUMBER"));
	private JTextField drivingLicenseTextField = new JTextField(20);
	
	private JLabel epicLabel = new JLabel(Util.getValueFromBundle("EPIC_NUMBER"));
	private JTextField epicTextField = new JTextField(20);
	
	private JLabel panNoLabel = new JLabel(Util.getValueFromBundle("PAN_NUMBER"));
	private JTextField panNoTextField = new JTextField(20);
	
	private JLabel rationCardNoLabel = new JLabel(Util.getValueFromBundle("RATION_CARD_NUMBER"));
	private JTextField rationCardNoTextField = new JTextField(20);
	
	private JLabel passportNoLabel = new JLabel(Util.getValueFromBundle("PASSPORT_NUMBER"));
	private JTextField passportNoTextField = new JTextField(20);
	
	private JLabel insuranceCardNoLabel = new JLabel(Util.getValueFromBundle("INSURANCE_CARD_NUMBER"));
	private JTextField insuranceCardNoTextField = new JTextField(20);
	
	private JLabel eeRegisterCardNoLabel = new JLabel(Util.getValueFromBundle("EE_REGISTER_CARD_NUMBER"));
	private JTextField eeRegisterCardNoTextField = new JTextField(20);
	
	private JLabel nRegaCardNoLabel = new JLabel(Util.getValueFromBundle("NREGA_CARD_NUMBER"));
	private JTextField nRegaCardNoTextField = new JTextField(20);
	
	/**
	 * Position plus one becomes the stored student class, so "1 standard" saves as 1 and "10
	 * standard" as 10.
	 */
	String [] classValues = {"1 standard","2 standard","3 standard","4 standard","5 standard","6 standard","7 standard","8 standard","9 standard","10 standard"};
	private JLabel classLabel = new JLabel(Util.getValueFromBundle("CLASS"));
	private JComboBox classCB = new JComboBox(classValues);
	
	private JLabel schoolLabel = new JLabel(Util.getValueFromBundle("SCHOOL_NAME"));
	private JTextArea schoolNameTextField = new JTextArea(1,18);
	
	/**
	 * Saved as position plus one, from Kerala as 1 to Others as 4.
	 */
	String [] syllabusValues = {"Kerala","CBSE","ICSE","Others"};
	private JLabel syllabusLabel = new JLabel(Util.getValueFromBundle("SYLLABUS"));
	private JComboBox syllabusCB = new JComboBox(syllabusValues);
	
	/**
	 * Holds the percentage field and its "%" label so both sit in one grid cell. enableAll reaches
	 * this panel but not the field inside it.
	 */
	JPanel handicappedPanel = new JPanel();
	
	/**
	 * All controls are built and lookup lists are loaded during construction, so the
	 * lookupTablesDAO service must be available before the panel is created.
	 */
	public KyrPlusDataPanel(){
		createUI();
	}
	
	protected void createUI(){
		this.setBackground(Color.WHITE);
		// With no constraints each add fills the next cell, and "wrap" after each input ends the
		// row, giving one label and input pair per row.
		MigLayout layout = new MigLayout();
		this.setLayout(layout);			
		this.setBorder(GuiUtil.createPanelBorder("KYR Plus Data"));		
	
		
		// Descriptions are added in list order, and populateKyrPlusData and copyData map ids from
		// that order.
		LookupTablesDAO lookupTablesDao = Main.getApplication().getService("lookupTablesDAO",LookupTablesDAO.class);
		List<MaritalStatus> maritalStatusList = lookupTablesDao.getMaritalStatusList();
		for(MaritalStatus ms: maritalStatusList ) {
			maritalStatusCB.addItem(ms.getDescription());
		}		
		this.add(maritalStatusLabel);
        this.add(maritalStatusCB,"wrap");	
        
        List<Category> categoryList = lookupTablesDao.getCategoryList();
		for(Category c: categoryList ) {
			categoryCB.addItem(c.getDescription());
		}		
		this.add(categoryLabel);    
        this.add(categoryCB,"wrap");  
        
        List<Qualification> qualificationList = lookupTablesDao.getQualificationList();
		for(Qualification c: qualificationList ) {
			qualCB.addItem(c.getDescription());
		}
		this.add(qualLabel);    
        this.add(qualCB,"wrap");     
        // Qualification indexes 9 and 10 lock the adult-only fields; index 9 also enables the school fields
        qualCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				if (cb.getSelectedIndex() != 9 &&  cb.getSelectedIndex() != 10){
					maritalStatusCB.setEnabled(true);			
					// Selecting occupation index 0 fires the occupation listener, which makes the
					// spark field editable again.
					occupationCB.setSelectedIndex(0);
					occupationCB.setEnabled(true);
					
					sparkTextField.setEditable(true);					
					
					// The licence number field is not unlocked here; its editability follows the
					// licence type listener.
					drivingLicenseTypeCB.setEnabled(true);					
					
					epicTextField.setEditable(true);										
					panNoTextField.setEditable(true);					
					nRegaCardNoTextField.setEditable(true);										
					eeRegisterCardNoTextField.setEditable(true);					 
					
					// The school fields stay disabled for every qualification except index 9.
					classCB.setEnabled(false);
					schoolNameTextField.setEditable(false);
					syllabusCB.setEnabled(false);					
				} else {
					// Forcing these selections fires their listeners as well: occupation index 8
					// makes the spark field read-only and clears it, and licence type 0 does the
					// same to the licence number field.
					maritalStatusCB.setSelectedIndex(0);
					maritalStatusCB.setEnabled(false);
					// Requires at least nine occupation entries, or setSelectedIndex throws
					// IllegalArgumentException.
					occupationCB.setSelectedIndex(8); 
					occupationCB.setEnabled(false);
					
					sparkTextField.setEditable(false);					
					
					drivingLicenseTypeCB.setSelectedIndex(0);
					drivingLicenseTypeCB.setEnabled(false);
					drivingLicenseTextField.setEditable(false);					
					
					epicTextField.setEditable(false);					
					panNoTextField.setEditable(false);					
					nRegaCardNoTextField.setEditable(false);					
					eeRegisterCardNoTextField.setEditable(false);					
					
					// Clearing here also covers the ID number fields, which have no listener of
					// their own to blank them when locked.
					sparkTextField.setText("");					
					drivingLicenseTextField.setText("");					
					epicTextField.setText("");					
					panNoTextField.setText("");										
					nRegaCardNoTextField.setText("");										
					eeRegisterCardNoTextField.setText("");																
					
					if(cb.getSelectedIndex() == 9){
						classCB.setEnabled(true);
						schoolNameTextField.setEditable(true);
						syllabusCB.setEnabled(true);
					}else{
						classCB.setEnabled(false);
						schoolNameTextField.setEditable(false);
						syllabusCB.setEnabled(false);
					}				
				}				
			}
		});
		
       List<HouseStatus> houseStatusList = lookupTablesDao.getHouseStatusList();
		for(HouseStatus hs: houseStatusList ) {
			houseStatusCB.addItem(hs.getDescription());
		}
		this.add(houseStatusLabel);
        this.add(houseStatusCB,"wrap");        
        
        // The format caps input at three integer digits, and the formatter rejects values above
        // 100. For example, "150" fails to parse, while "85" converts to the Integer 85.
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumIntegerDigits(3);
        NumberFormatter numberFormatter = new NumberFormatter();
        numberFormatter.setValueClass(Integer.class);
        // In overwrite mode, typed characters replace the existing ones instead of being inserted.
        numberFormatter.setOverwriteMode(true);
        numberFormatter.setMaximum(100);
        numberFormatter.setFormat(format);

        handicappedPercentTextField = new JFormattedTextField(numberFormatter);
        // The starting value of 0 matches the "0" that resetData writes back.
        handicappedPercentTextField.setValue(0);
        
        handicappedPercentTextField.setInputVerifier(new InputVerifier() {
        	
        	// Returning false on a ParseException keeps focus in the field until the text parses,
        	// so a value such as 101 cannot be left behind. When there is no formatter or the
        	// component is of another type, the input is accepted.
        	public boolean verify(JComponent input) {
        		if (input instanceof JFormattedTextField) {
                    final JFormattedTextField ftf = (JFormattedTextField) input;
                    JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
                    if (formatter != null) {
                        String text = ftf.getText();
                        try {
                            formatter.stringToValue(text);
                            return true;
                    
                        } catch (ParseException pe) {
                            return false;
                        }
                    }
        		} 
                return true;
            }
        });

        // COMMIT pushes valid text into the field's value when focus leaves and otherwise leaves
        // the text as it is.
        handicappedPercentTextField.setFocusLostBehavior(JFormattedTextField.COMMIT);
        handicappedPercentTextField.setColumns(5);  
        this.add(handicappedPercentLabel);        
        handicappedPanel.setLayout(new MigLayout());
        handicappedPanel.setBackground(Color.WHITE);
        handicappedPanel.add(handicappedPercentTextField);
        handicappedPanel.add(new JLabel("%"));        
        this.add(handicappedPanel,"wrap"); 
				
		List<Occupation> occupationList = lookupTablesDao.getOccupationList();
		for(Occupation o: occupationList ) {
			occupationCB.addItem(o.getDescription());
		}
		this.add(occupationLabel);
        this.add(occupationCB,"wrap");
        // Only the first occupation leaves the spark field editable. Any other choice makes it
        // read-only and blanks it, so the old text is not carried into the entry.
        occupationCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				if(cb.getSelectedIndex() == 0){
					sparkTextField.setEditable(true);
				}else{
					sparkTextField.setEditable(false);
					sparkTextField.setText("");
				}            							
			}
		});
		this.add(sparkLabel);
		this.add(sparkTextField,"wrap");        
        
		List<LicenseType> licenseTypeList = lookupTablesDao.getLicenseTypeList();
		for(LicenseType l: licenseTypeList ) {
			drivingLicenseTypeCB.addItem(l.getDescription());
		}
		// Licence type index 0 allows no number. Any other type unlocks the number field, and
		// switching back to 0 clears it.
		drivingLicenseTypeCB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JComboBox cb = (JComboBox)e.getSource();
				if(cb.getSelectedIndex() != 0){
					drivingLicenseTextField.setEditable(true);
				}else{
					drivingLicenseTextField.setEditable(false);
					drivingLicenseTextField.setText("");
				}          							
			}
		});
		this.add(drivingLicenseTypeLabel);
		this.add(drivingLicenseTypeCB,"wrap");
		
		this.add(drivingLicenseLabel);    
        // Starts read-only to match the initial licence type at index 0, since the listener runs
        // only on later selections.
        drivingLicenseTextField.setEditable(false);        
        this.add(drivingLicenseTextField,"wrap"); 
                
        this.add(epicLabel);      
        this.add(epicTextField,"wrap");                
        
        this.add(panNoLabel);    
        this.add(panNoTextField,"wrap");        
        
        this.add(lpgLabel);      
        this.add(lpgCB,"wrap");        
        
        this.add(rationCardNoLabel);     
        this.add(rationCardNoTextField,"wrap");         
        
        this.add(eeRegisterCardNoLabel);    
        this.add(eeRegisterCardNoTextField,"wrap");              
        
        this.add(nRegaCardNoLabel);      
        this.add(nRegaCardNoTextField,"wrap");        
        
        this.add(passportNoLabel);      
        this.add(passportNoTextField,"wrap");           
        
        this.add(insuranceCardNoLabel);      
        this.add(insuranceCardNoTextField,"wrap");         
        
        // Disabled at start because the first qualification is selected, and only index 9 enables
        // these fields.
        classCB.setEnabled(false);     
    	schoolNameTextField.setEditable(false);
    	syllabusCB.setEnabled(false);    
        this.add(classLabel);      
        this.add(classCB,"wrap"); 
        
        // A titled border with an empty title plus 3-pixel padding frames the one-row text area
        // like the other inputs.
        schoolNameTextField.setBorder(BorderFactory.createCompoundBorder(
        		BorderFactory.createTitledBorder(""), 
        		BorderFactory.createEmptyBorder(3,3,3,3)));
        schoolNameTextField.setLineWrap(true);
        this.add(schoolLabel);      
        this.add(schoolNameTextField,"wrap");
        this.add(syllabusLabel);      
        this.add(syllabusCB,"wrap");                        
	}
	
	/**
	 * Each id is the combo's selected index plus one, so the third marital status row becomes id
	 * 3; with nothing selected, getSelectedIndex returns -1 and the id becomes 0. Text fields are
	 * copied as typed, including empty strings, and the entry gets the current date and is marked
	 * not exported.
	 */
	public void populateKyrPlusData(KyrPlusEntry entry){
		entry.setDateOfEntry(new Date());
		entry.setMaritalStatusId(maritalStatusCB.getSelectedIndex()+1);
		entry.setOccupationId(occupationCB.getSelectedIndex()+1);
		entry.setCategoryId(categoryCB.getSelectedIndex()+1);
		entry.setHouseStatusId(houseStatusCB.getSelectedIndex()+1);
		entry.setQualificationId(qualCB.getSelectedIndex()+1);		 
		entry.setLpg(lpgCB.getSelectedIndex()+1);
		entry.setLicenseType(drivingLicenseTypeCB.getSelectedIndex()+1);
		if(sparkTextField.getText() != null){
			entry.setSparkId(sparkTextField.getText());
		}
		if(handicappedPercentTextField.getText() != null){
			entry.setHandicappedPercent(handicappedPercentTextField.getText());
		}
		if(drivingLicenseTextField.getText() != null){
			entry.setLicenseNo(drivingLicenseTextField.getText());
		}
		if(epicTextField.getText() != null){
			entry.setEpicCardNo(epicTextField.getText());
		}
		if(rationCardNoTextField.getText() != null){
			entry.setRationCardNo(rationCardNoTextField.getText());
		}
		if(passportNoTextField.getText() != null){
			entry.setPassportNo(passportNoTextField.getText());
		}
		if(insuranceCardNoTextField.getText() != null){
			entry.setInsuranceCardNo(insuranceCardNoTextField.getText());
		}
		if(eeRegisterCardNoTextField.getText() != null){
			entry.setEeRegisterCardNo(eeRegisterCardNoTextField.getText());
		}
		if(nRegaCardNoTextField.getText() != null){
			entry.setNregaCardNo(nRegaCardNoTextField.getText());
		}		
		if(panNoTextField.getText() != null){
			entry.setPanNo(panNoTextField.getText());
		}
		entry.setExported(false);
		// Qualification id 10 is combo index 9, the same choice that enables the school fields, so
		// class, school and syllabus are stored only for it.
		if(entry.getQualificationId() == 10){
			entry.setStudentClass(classCB.getSelectedIndex()+1);
			if(schoolNameTextField.getText() != null){
				entry.setSchoolName(schoolNameTextField.getText());
			}
			entry.setSyllabus(syllabusCB.getSelectedIndex()+1);
		}
	}
	
	/**
	 * Text is set before the combos, and each setSelectedIndex fires that combo's action
	 * listeners. A stored qualification of index 9 or 10, an occupation other than index 0, or a
	 * licence type of 0 therefore clears the spark, licence or ID numbers set just above. Ids must
	 * lie between 1 and the combo's size, or setSelectedIndex throws IllegalArgumentException.
	 */
	public void copyData(KyrPlusEntry entry) {
		handicappedPercentTextField.setText(entry.getHandicappedPercent());
		drivingLicenseTextField.setText(entry.getLicenseNo());
		epicTextField.setText(entry.getEpicCardNo());
		rationCardNoTextField.setText(entry.getRationCardNo());
		passportNoTextField.setText(entry.getPassportNo());
		insuranceCardNoTextField.setText(entry.getInsuranceCardNo());
		eeRegisterCardNoTextField.setText(entry.getEeRegisterCardNo());
		nRegaCardNoTextField.setText(entry.getNregaCardNo());		
		panNoTextField.setText(entry.getPanNo());
		sparkTextField.setText(entry.getSparkId());
		lpgCB.setSelectedIndex(entry.getLpg()-1);
		// Qualification is applied before occupation, marital status and licence type, so the
		// choices its listener forces on those combos are then overwritten by the stored ones.
		qualCB.setSelectedIndex(entry.getQualificationId()-1);
		houseStatusCB.setSelectedIndex(entry.getHouseStatusId()-1);
		categoryCB.setSelectedIndex(entry.getCategoryId()-1);
		occupationCB.setSelectedIndex(entry.getOccupationId()-1);
		maritalStatusCB.setSelectedIndex(entry.getMaritalStatusId()-1);
		drivingLicenseTypeCB.setSelectedIndex(entry.getLicenseType()-1);
		// The qualification listener has already enabled the school fields for index 9, and only
		// then are the stored class, school name and syllabus shown.
		if(qualCB.getSelectedIndex() == 9){
			classCB.setSelectedIndex(entry.getStudentClass()-1);
			schoolNameTextField.setText(entry.getSchoolName());
			syllabusCB.setSelectedIndex(entry.getSyllabus()-1);			
		}
	}
	
	/**
	 * enableAll runs first so that the qualification reset to index 0, whose listener disables the
	 * class and syllabus combos, decides their final state.
	 */
	public void resetData() {
		enableAll(true);
		handicappedPercentTextField.setText("0");
		drivingLicenseTextField.setText("");
		epicTextField.setText("");
		rationCardNoTextField.setText("");
		passportNoTextField.setText("");
		insuranceCardNoTextField.setText("");
		eeRegisterCardNoTextField.setText("");
		nRegaCardNoTextField.setText("");		
		panNoTextField.setText("");
		sparkTextField.setText("");
		lpgCB.setSelectedIndex(0);
		qualCB.setSelectedIndex(0);
		houseStatusCB.setSelectedIndex(0);
		categoryCB.setSelectedIndex(0);
		// Index 0 fires the occupation listener, which makes the spark field editable again.
		occupationCB.setSelectedIndex(0);
		maritalStatusCB.setSelectedIndex(0);
		// Index 0 fires the licence listener, which locks and clears the licence number field.
		drivingLicenseTypeCB.setSelectedIndex(0);
		classCB.setSelectedIndex(0);
		schoolNameTextField.setText("");
		syllabusCB.setSelectedIndex(0);		
	}

	/**
	 * Changes only the panel's direct children: labels, combos, text fields and handicappedPanel,
	 * but not the percentage field nested in that panel. Editability set through setEditable is
	 * left untouched.
	 */
	public void enableAll(boolean enabled) {
		 Component[] c = getComponents();
		 for (Component component : c) {
			 component.setEnabled(enabled);
		}
	}
	
}
