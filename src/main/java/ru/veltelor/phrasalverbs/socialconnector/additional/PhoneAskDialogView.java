package ru.veltelor.phrasalverbs.socialconnector.additional;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import ru.veltelor.phrasalverbs.R;
import ru.veltelor.phrasalverbs.views.CursorNotChangedEditText;

/**
 * Phone number entry for the phone sign-in dialog: a country selector (with its calling code) and
 * the number field. On every change it tells the listener the full number in E.164 form
 * ("+7" followed by the digits typed) and whether the number has the country's length.
 */
public class PhoneAskDialogView extends LinearLayout {

    /**
     * The countries offered: ISO code, calling code and length of the national number.
     */
    private static final List<Country> COUNTRIES = Arrays.asList(
            new Country("ru", "7", 10),
            new Country("ua", "380", 9),
            new Country("by", "375", 9),
            new Country("kz", "7", 10),
            new Country("us", "1", 10),
            new Country("gb", "44", 10));

    private final OnChangeListener listener;
    private final Spinner countrySpinner;
    private final CursorNotChangedEditText numberEditText;
    private List<Country> countries = COUNTRIES;

    public PhoneAskDialogView(Context context, OnChangeListener listener) {
        super(context);
        this.listener = listener;
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.view_phone_ask, this, true);
        countrySpinner = findViewById(R.id.phone_country_code);
        numberEditText = findViewById(R.id.phone_number);
        showCountries();
        countrySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                notifyChange();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        numberEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyChange();
            }
        });
    }

    /**
     * Puts the countries named in the comma-separated ISO codes (for example "ru,ua") at the top
     * of the selector, in that order, and selects the first. Null keeps the default order.
     */
    public PhoneAskDialogView setCountryPreference(String countryPreference) {
        if (countryPreference == null) {
            return this;
        }
        List<Country> ordered = new ArrayList<>();
        for (String iso : countryPreference.split(",")) {
            for (Country country : COUNTRIES) {
                if (country.iso.equalsIgnoreCase(iso.trim()) && !ordered.contains(country)) {
                    ordered.add(country);
                }
            }
        }
        for (Country country : COUNTRIES) {
            if (!ordered.contains(country)) {
                ordered.add(country);
            }
        }
        countries = ordered;
        showCountries();
        notifyChange();
        return this;
    }

    private void showCountries() {
        ArrayAdapter<Country> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, countries);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        countrySpinner.setAdapter(adapter);
        countrySpinner.setSelection(0);
    }

    private void notifyChange() {
        Country country = countries.get(Math.max(countrySpinner.getSelectedItemPosition(), 0));
        String digits = numberEditText.getText().toString().replaceAll("[^0-9]", "");
        listener.onChange(digits.length() == country.numberLength, "+" + country.callingCode + digits);
    }

    /**
     * Told about every change of the country or the number.
     */
    public interface OnChangeListener {
        void onChange(boolean isValid, String phone);
    }

    private static final class Country {
        final String iso;
        final String callingCode;
        final int numberLength;

        Country(String iso, String callingCode, int numberLength) {
            this.iso = iso;
            this.callingCode = callingCode;
            this.numberLength = numberLength;
        }

        /**
         * The selector's text, for example "RU +7".
         */
        @Override
        public String toString() {
            return iso.toUpperCase(Locale.US) + " +" + callingCode;
        }
    }
}
