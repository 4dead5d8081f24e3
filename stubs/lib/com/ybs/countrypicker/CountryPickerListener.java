/*
 * Stand-in for com.ybs.countrypicker (not served by any registry): called when a country is picked
 * in CountryPicker.
 */
package com.ybs.countrypicker;

public interface CountryPickerListener {

    /** name: display name, code: ISO code ("NO"), dialCode: "+47", flagDrawableResID: 0 (no flags). */
    void onSelectCountry(String name, String code, String dialCode, int flagDrawableResID);
}
