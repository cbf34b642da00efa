/*
 * Names the settings sections. Each section is tied to a string label that toString returns and
 * fromLabel maps back to the constant.
 */
package com.belnonex.mobile_phone.nxmail.activity;

enum SettingType
{
    incomingSetting("incoming_settings"),
    accountSetting("account_settings"),
    changeLayoutSetting("change_layout_settings"),
    markSetting("mark_settings"),
    displayFolderSetting("display_folder_settings"),
    signatureSetting("signature_settings"),
    SMSSetting("sms_settings"),
    otherSetting("other_settings"),
    informationSetting("information_settings");
    
    private SettingType(String label_param)
    {
        label = label_param;
    }
    
    /**
     * Linear search over all constants; returns null when no label matches, and also for a null
     * argument, since equals(null) is false.
     */
    public static SettingType fromLabel(String label)
    {
        for (SettingType setting : values())
        {
            if (setting.label.equals(label))
            {
                return setting;
            }
        }
        return null;
    }
    
    @Override
    public String toString()
    {
        return label;
    }
    
    private String label;
    
}
