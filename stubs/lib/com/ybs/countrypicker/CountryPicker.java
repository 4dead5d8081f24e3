/*
 * Stand-in for com.ybs.countrypicker (not served by any registry): a dialog listing the countries of
 * java.util.Locale with their dial codes from libphonenumber; a pick calls the listener.
 */
package com.ybs.countrypicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;

public class CountryPicker extends DialogFragment {

    private static final String TITLE = "title";

    private CountryPickerListener listener;

    public static CountryPicker newInstance(String title) {
        CountryPicker picker = new CountryPicker();
        Bundle args = new Bundle();
        args.putString(TITLE, title);
        picker.setArguments(args);
        return picker;
    }

    public void setListener(CountryPickerListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // sorted by display name: {name, ISO code, dial code}; regions libphonenumber doesn't know left out
        TreeMap<String, String[]> byName = new TreeMap<>();
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        for (String code : Locale.getISOCountries()) {
            int dialCode = phoneUtil.getSupportedRegions().contains(code)
                    ? phoneUtil.getCountryCodeForRegion(code) : 0;
            if (dialCode != 0) {
                String name = new Locale("", code).getDisplayCountry();
                byName.put(name, new String[]{name, code, "+" + dialCode});
            }
        }
        final List<String[]> countries = new ArrayList<>(byName.values());
        List<String> rows = new ArrayList<>();
        for (String[] country : countries) {
            rows.add(country[0] + " (" + country[2] + ")");
        }

        // A bare list with no search field, unlike the library's picker, which filters the
        // countries as the user types.
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                String[] country = countries.get(position);
                // The flag id is always 0 in this stub, unlike the library, which passes the
                // drawable of the country's flag.
                listener.onSelectCountry(country[0], country[1], country[2], 0);
            }
        });
        return new AlertDialog.Builder(requireContext())
                .setTitle(requireArguments().getString(TITLE))
                .setView(list)
                .create();
    }
}
