/*
 * Turns a country calling code and a local number into a libphonenumber object, then into an E.164
 * string. The code, with plus signs removed, is looked up in the Countries string array to get the
 * default region for parsing. If parsing fails, the string method falls back to joining the raw
 * inputs.
 */
package com.prisania.easiwaydriver.android.CommonAPI.Utils;

import android.content.Context;
import android.util.Log;

import com.prisania.easiwaydriver.android.R;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean(scope = EBean.Scope.Singleton)
public class PhoneNumberManager {
    @RootContext
    Context context;

    public Phonenumber.PhoneNumber getPhoneNumberProto(String zipCode, String phoneNumberRaw){

        // "+82" and "82" both become "82", the form used for the map keys, which are the text
        // before each entry's first comma.
        zipCode = zipCode.replace("+","");
        String phone_number_str = zipCode + " " + phoneNumberRaw;

        String[] asset =
                context.getResources().getStringArray(R.array.Countries);
        HashMap<String, String> converter = new HashMap<String, String>();
        // The map is rebuilt on every call. An entry with no comma throws
        // ArrayIndexOutOfBoundsException, and a repeated key keeps the last region.
        for (int i = 0; i < asset.length; i++) {
            String[] temp = asset[i].split(",");
            converter.put(temp[0], temp[1]);
        }

        String iso2 = converter.get(zipCode);

        // parse phone number string into PhoneNumber object
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber phoneNumberProto = null;
        try {
            // A failure is only logged, so the method returns null.
            phoneNumberProto = phoneUtil.parse(phone_number_str, iso2);
        } catch (NumberParseException e) {
            Log.i("NumberParseException:", e.toString());
        }

        return phoneNumberProto;

    }

    public String getPhoneNumberString(String zipCode, String phoneNumberRaw){

        Phonenumber.PhoneNumber phoneNumberProto = getPhoneNumberProto(zipCode, phoneNumberRaw);
        PhoneNumberUtil phoneNumberUtil = null;
        String phoneNumberFinal = "";
        // The local zipCode here is the caller's original value, so a failed parse of "+82" and
        // "10" returns "+8210" with its plus kept.
        if(phoneNumberProto != null){
            phoneNumberUtil = PhoneNumberUtil.getInstance();
            phoneNumberFinal = phoneNumberUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
        }
        else{
            phoneNumberFinal =  zipCode + phoneNumberRaw;
        }
        return phoneNumberFinal;
    }

}
