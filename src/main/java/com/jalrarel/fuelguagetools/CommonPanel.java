/*
 * Swing panel base that carries message-key constants and protected battery-data state, with no
 * behaviour of its own. Main passes KEY_EXIT and KEY_EXIT_MESSAGE to I18nUtils.getI18nString to
 * build its exit dialog, so each constant is a lookup key for localized text, not the text itself.
 */
package com.jalrarel.fuelguagetools;

import com.jalrarel.fuelguagetools.model.CustBatteryMeter;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterCurrent;
import com.jalrarel.fuelguagetools.model.CustBatteryMeterTable;
import com.jalrarel.fuelguagetools.model.ResistanceVoltageTable;

import java.io.File;

import javax.swing.JPanel;

public class CommonPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    // common key
    public static final String KEY_EXIT                    = "key_exit";
    public static final String KEY_EXIT_MESSAGE            = "key_exit_message";
    
    public static final String KEY_REQUIRED_FIELD_MESSAGE  = "key_required_field_message";
    public static final String KEY_REQUIRED_FIELD_TITLE    = "key_required_field_title";
    public static final String KEY_WRONG_FORMAT_MESSAGE    = "key_wrong_format_message";
    public static final String KEY_WRONG_FORMAT_TITLE      = "key_wrong_format_title";
    public static final String KEY_HINT_CALCULATE_SUCCESS_MESSAGE    = "key_hint_calculate_success_message";
    public static final String KEY_HINT_CALCULATE_SUCCESS_TITLE    = "key_hint_calculate_success_title";
    
    /**
     * Protected so subclasses share the selected input files and the parsed models; every one
     * starts null until something assigns it.
     */
    protected File mCustBatteryMeterTableFile;
    protected File mCustBatteryMeterFile;
    protected CustBatteryMeterTable tableCBMT;
    protected CustBatteryMeter meter;
    protected CustBatteryMeterCurrent meterCurrent;
    protected ResistanceVoltageTable tableRV;
}
