/*
 * Displays one person's KYR record as a column of label and read-only text-field pairs, and later
 * copies that record into a KyrPlusEntry. Data arrives as a Properties object carried by an
 * EVENT_KYR_DATA_LOAD_START application event: handleEvent passes it to copyData, which keeps it
 * and fills the visible fields. populateKyrData then reads from the kept Properties, not from the
 * text fields, and copies some keys that are never shown. resetData clears the fields and drops
 * the Properties, after which populateKyrData leaves the entry untouched.
 */
package com.welsarex.kyrplus.ui;

import com.welsarex.kyrplus.Main;
import com.welsarex.kyrplus.bo.KyrPlusEntry;
import com.welsarex.kyrplus.event.Event;
import com.welsarex.kyrplus.event.EventListener;
import com.welsarex.kyrplus.util.Util;

import java.awt.Color;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class KyrDataPanel extends JPanel implements EventListener {

    /**
     * Record from the last copyData call, or null before any load and after resetData;
     * populateKyrData reads only from here.
     */
    private Properties properties;

    private JLabel eidLabel = new JLabel(Util.getValueFromBundle("ENROLMENT_ID"));
    private JTextField eidTextField = new JTextField(30);

    private JLabel fullNameLabel = new JLabel(Util.getValueFromBundle("FULL_NAME"));
    private JTextField fullNameTextField = new JTextField(30);

    private JLabel genderLabel = new JLabel(Util.getValueFromBundle("GENDER"));
    private JTextField genderTextField = new JTextField(10);

    private JLabel dobLabel = new JLabel(Util.getValueFromBundle("DATE_OF_BIRTH"));
    private JTextField dobTextField = new JTextField(12);

    private JLabel houseNameLabel = new JLabel(Util.getValueFromBundle("HOUSE_NAME"));
    private JTextField houseNameTextField = new JTextField(30);

    private JLabel streetNameLabel = new JLabel(Util.getValueFromBundle("STREET_NAME"));
    private JTextField streetNameTextField = new JTextField(30);

    private JLabel districtLabel = new JLabel(Util.getValueFromBundle("DISTRICT"));
    private JTextField districtTextField = new JTextField(20);

    private JLabel stateLabel = new JLabel(Util.getValueFromBundle("STATE"));
    private JTextField stateTextField = new JTextField(20);

    private JLabel pincodeLabel = new JLabel(Util.getValueFromBundle("PINCODE"));
    private JTextField pincodeTextField = new JTextField(10);    

    private JLabel bankLabel = new JLabel(Util.getValueFromBundle("BANK_NAME"));
    private JTextField bankTextField = new JTextField(20);

    private JLabel branchLabel = new JLabel(Util.getValueFromBundle("BRANCH"));
    private JTextField branchTextField = new JTextField(20);

    private JLabel bankAccNoLabel = new JLabel(Util.getValueFromBundle("BANK_ACCOUNT_NUMBER"));
    private JTextField bankAccNoTextField = new JTextField(20);

    public KyrDataPanel() {
        createUI();
        // Registration comes after createUI, so the fields exist before any load event can fill
        // them.
        Main.getApplication().addListener(Event.EVENT_KYR_DATA_LOAD_START, this);
    }

    protected void createUI() {
        setBackground(Color.WHITE);
        MigLayout layout = new MigLayout();
        setLayout(layout);
        setBorder(GuiUtil.createPanelBorder("KYR Data"));
        add(eidLabel);
        // Each label is followed by its field with "wrap", so MigLayout puts one pair per row in
        // two columns; the district, state and pincode fields omit growx and keep their own width.
        add(eidTextField, "growx, wrap");
        add(fullNameLabel);
        add(fullNameTextField, "growx, wrap");
        add(genderLabel);
        add(genderTextField, "growx, wrap");
        add(dobLabel);
        add(dobTextField, "growx, wrap");
        add(houseNameLabel);
        add(houseNameTextField, "growx, wrap");
        add(streetNameLabel);
        add(streetNameTextField, "growx, wrap");
        add(districtLabel);
        add(districtTextField, "wrap");
        add(stateLabel);
        add(stateTextField, "wrap");
        add(pincodeLabel);
        add(pincodeTextField, "wrap");
        add(bankLabel);
        add(bankTextField, "growx, wrap");
        add(branchLabel);
        add(branchTextField, "growx, wrap");
        add(bankAccNoLabel);
        add(bankAccNoTextField, "growx, wrap");
        
        // Disables every child, labels included, so the panel is view-only; nothing in this class
        // enables it again.
        setEditable(false);
    }

    protected void setEditable(boolean editable) {
        // Only direct children are touched, which here are all the labels and text fields.
        Component[] components = getComponents();
        for (Component c : components) {
            c.setEnabled(editable);
        }
    }

    public void populateKyrData(KyrPlusEntry entry) {
        // With no loaded record the entry is left unchanged rather than cleared.
        if (properties != null) {
            // Keys are looked up exactly as written, including those with spaces such as "Bank
            // Name", and a missing key puts null into the entry. Agency code, station,
            // local-language name and address parts, mobile, email and registrar code are copied
            // even though no field shows them.
            entry.setEnrolmentAgencyCode(properties.getProperty("EnrolmentAgencyCode"));
            entry.setStationID(properties.getProperty("StationID"));
            entry.setEnrolmentId(properties.getProperty("EnrolmentId"));
            entry.setFullName(properties.getProperty("FullName"));            
            entry.setFullNameLL(properties.getProperty("FullName_LL"));            
            // MALE becomes M, FEMALE becomes F, and any other value or none becomes T. The
            // comparison is case-sensitive, so "male" maps to T.
            String gender = "";
            if("MALE".equals(properties.getProperty("Gender"))){
                gender = "M";
            } else if("FEMALE".equals(properties.getProperty("Gender"))){
                gender = "F";
            } else {
                gender = "T";
            }
            entry.setGender(gender);
            // Date of birth is passed on as the raw string, with no parsing or format check.
            entry.setDob(properties.getProperty("DateOfBirth"));
            entry.setHouseName(properties.getProperty("AddrBuilding"));
            entry.setHouseNameLL(properties.getProperty("AddrBuilding_LL"));
            entry.setStreetName(properties.getProperty("AddrStreet"));
            entry.setStreetNameLL(properties.getProperty("AddrStreet_LL"));
            entry.setDistrict(properties.getProperty("AddrDistrict"));
            entry.setState(properties.getProperty("AddrState"));
            entry.setPinCode(properties.getProperty("PinCode"));
            // The bank name goes into the entry's bank-or-post-office field.
            entry.setBankPostOfficeName(properties.getProperty("Bank Name"));            
            entry.setBranch(properties.getProperty("Bank Branch Name"));
            entry.setBankAccNo(properties.getProperty("Bank Account Number"));
            entry.setMobile(properties.getProperty("Mobile"));
            entry.setEmail(properties.getProperty("Email"));
            entry.setRegistrarCode(properties.getProperty("RegistrarCode"));
        }
    }

    public void copyData(Properties p) {
        // Kept before the fields are filled so a later populateKyrData uses this same record; the
        // gender field shows the raw value, e.g. "FEMALE", not the F that populateKyrData stores.
        properties = p;
        eidTextField.setText(p.getProperty("EnrolmentId"));
        fullNameTextField.setText(p.getProperty("FullName"));
        genderTextField.setText(p.getProperty("Gender"));
        dobTextField.setText(p.getProperty("DateOfBirth"));
        houseNameTextField.setText(p.getProperty("AddrBuilding"));
        streetNameTextField.setText(p.getProperty("AddrStreet"));
        districtTextField.setText(p.getProperty("AddrDistrict"));
        stateTextField.setText(p.getProperty("AddrState"));
        pincodeTextField.setText(p.getProperty("PinCode"));
        bankTextField.setText(p.getProperty("Bank Name"));        
        branchTextField.setText(p.getProperty("Bank Branch Name"));
        bankAccNoTextField.setText(p.getProperty("Bank Account Number"));

    }

    public void resetData() {
        // Dropping the record makes populateKyrData do nothing until the next load.
        properties = null;
        eidTextField.setText("");
        fullNameTextField.setText("");
        genderTextField.setText("");
        dobTextField.setText("");
        houseNameTextField.setText("");
        streetNameTextField.setText("");
        districtTextField.setText("");
        stateTextField.setText("");
        pincodeTextField.setText("");     
        bankTextField.setText("");
        branchTextField.setText("");
        bankAccNoTextField.setText("");
    }

    @Override
    public void handleEvent(Event event) {
        if (event.getType() == Event.EVENT_KYR_DATA_LOAD_START) {
            // The event's params must be a Properties object, or this cast throws
            // ClassCastException.
            Properties p = (Properties) event.getParams();
            copyData(p);
        }
    }
}
