/*
 * Holds one country's dialing and locale data and carries it between Android components as a
 * Parcelable. The public constructor stores nine strings. It derives the tenth value, the flag
 * image id, from the two-letter code through the static switch lookup. writeToParcel and the
 * protected Parcel constructor move all ten fields in one fixed order, and CREATOR hands each
 * Parcel to that constructor. A rebuilt object therefore keeps the stored image id instead of
 * looking it up again. Setters change one field each and recompute nothing.
 */
package com.fenrofen.Application.Model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fenrofen.R;

/**
 * Fields are package-private, so other classes in this package can read and write them directly,
 * skipping the setters, and a direct write to Iso does not touch CountryImg.
 */
public class CountryModel implements Parcelable{
    /**
     * Key for the flag lookup. Only lower-case values such as "us" match a case there, so "US" or
     * " us" ends up with the transparent fallback image.
     */
    String Iso;
    /**
     * CountryId through PhoneFormatHint are stored exactly as passed and returned by their
     * getters. Nothing here parses or checks them, so empty or null strings pass through unchanged
     * and are written to the Parcel as they are.
     */
    String CountryId;
    String CountryName;
    String PhoneFormat;
    String CountryIsdCodeWithPlus;
    String PhoneFormatHint;

    /**
     * These three values are only stored, returned and parcelled. No other method in this class
     * reads them, so changing them has no effect on the flag or the phone fields.
     */
    String country_code;
    String country_currency;
    String lang_country_iso;
    /**
     * An Android drawable resource id, not a string. Only the public constructor sets it from Iso.
     * The Parcel constructor takes it as stored, and setCountryImg can overwrite it with any int.
     */
    int CountryImg;

    /**
     * Parameter order (id, name, iso, dialing code, format, hint, then the three lower-case
     * fields) differs from both the field declarations and the Parcel layout, so callers must
     * follow this signature. A null iso throws NullPointerException here, because the flag lookup
     * switches on it.
     */
    public CountryModel( String countryId,String countryName,String iso,String countryIsdCodeWithPlus,String phoneFormat,String phoneFormatHint,String country_code,String country_currency,String lang_country_iso) {
        CountryId = countryId;
        CountryName = countryName;
        Iso= iso;
        CountryIsdCodeWithPlus= countryIsdCodeWithPlus;
        PhoneFormat = phoneFormat;
        PhoneFormatHint = phoneFormatHint;
        // Must stay after the Iso assignment because it reads the field rather than the parameter;
        // moved earlier it would switch on a null Iso and throw.
        CountryImg = getFlagDrawableResId(Iso);
        this.country_code = country_code;
        this.country_currency = country_currency;
        this.lang_country_iso = lang_country_iso;

    }

    public String getLang_country_iso() {
        return lang_country_iso;
    }

    public void setLang_country_iso(String lang_country_iso) {
        this.lang_country_iso = lang_country_iso;
    }

    public String getIso() {
        return Iso;
    }

    /**
     * Changes only the code. CountryImg keeps the flag found for the old code, so a caller that
     * needs the new flag must also call setCountryImg, for example with
     * getFlagDrawableResId(newIso) from inside this package.
     */
    public void setIso(String iso) {
        Iso = iso;
    }

    public String getCountryId() {
        return CountryId;
    }

    public void setCountryId(String countryId) {
        CountryId = countryId;
    }

    public String getCountryName() {
        return CountryName;
    }

    public void setCountryName(String contryName) {
        CountryName = contryName;
    }

    public String getPhoneFormat() {
        return PhoneFormat;
    }

    public void setPhoneFormat(String phoneFormat) {
        PhoneFormat = phoneFormat;
    }

    public String getCountryIsdCodeWithPlus() {
        return CountryIsdCodeWithPlus;
    }

    public void setCountryIsdCodeWithPlus(String countryIsdCodeWithPlus) {
        CountryIsdCodeWithPlus = countryIsdCodeWithPlus;
    }

    public String getPhoneFormatHint() {
        return PhoneFormatHint;
    }

    public void setPhoneFormatHint(String phoneFormatHint) {
        PhoneFormatHint = phoneFormatHint;
    }

    public int getCountryImg() {
        return CountryImg;
    }

    /**
     * Overrides the derived flag without any check; the value set here is what writeToParcel
     * stores and what a restored copy returns.
     */
    public void setCountryImg(int countryImg) {
        CountryImg = countryImg;
    }

    public String getCountry_code() {
        return country_code;
    }

    public void setCountry_code(String country_code) {
        this.country_code = country_code;
    }

    public String getCountry_currency() {
        return country_currency;
    }

    public void setCountry_currency(String country_currency) {
        this.country_currency = country_currency;
    }

    /**
     * Maps a two-letter code to a drawable id by exact String match. Any code with no case, such
     * as "xx", an empty string or an upper-case code, reaches the transparent fallback. Every
     * R.drawable field named here must exist at build time, so adding a case for a missing image
     * fails compilation rather than at run time. A repeated label, such as a second "us", is also
     * a compile error. The method is package-private and static, so classes in this package can
     * call it without an instance.
     */
    static int getFlagDrawableResId(String iso) {
        // A switch on a String uses hashCode and equals on the argument, so iso must be non-null;
        // null raises NullPointerException before any case is compared.
        switch (iso) {
            // Cases are mostly ordered by the country word in each drawable name, with a second
            // run from "ai" onward appended near the end. Order has no effect on the lookup, so
            // search for a code before adding it to avoid a duplicate label.
            case "af":
                return R.drawable.flag_afghanistan;
            case "al":
                return R.drawable.flag_albania;
            case "dz":
                return R.drawable.flag_algeria;
            case "ad":
                return R.drawable.flag_andorra;
            case "ao":
                return R.drawable.flag_angola;
            case  "aq":
                return R.drawable.flag_antarctica;
            case "ar":
                return R.drawable.flag_argentina;
            case "am":
                return R.drawable.flag_armenia;
            case "aw":
                return R.drawable.flag_aruba;
            case "au":
                return R.drawable.flag_australia;
            case "at":
                return R.drawable.flag_austria;
            case "az":
                return R.drawable.flag_azerbaijan;
            case "bh":
                return R.drawable.flag_bahrain;
            case "bd":
                return R.drawable.flag_bangladesh;
            case "by":
                return R.drawable.flag_belarus;
            case "be":
                return R.drawable.flag_belgium;
            case "bz":
                return R.drawable.flag_belize;
            case "bj":
                return R.drawable.flag_benin;
            case "bt":
                return R.drawable.flag_bhutan;
            case "bo":
                return R.drawable.flag_bolivia;
            case "ba":
                return R.drawable.flag_bosnia;
            case "bw":
                return R.drawable.flag_botswana;
            case "br":
                return R.drawable.flag_brazil;
            case "bn":
                return R.drawable.flag_brunei;
            case "bg":
                return R.drawable.flag_bulgaria;
            case "bf":
                return R.drawable.flag_burkina_faso;
            case "mm":
                return R.drawable.flag_myanmar;
            case "bi":
                return R.drawable.flag_burundi;
            case "kh":
                return R.drawable.flag_cambodia;
            case "cm":
                return R.drawable.flag_cameroon;
            case "ca":
                return R.drawable.flag_canada;
            case "cv":
                return R.drawable.flag_cape_verde;
            case "cf":
                return R.drawable.flag_central_african_republic;
            case "td":
                return R.drawable.flag_chad;
            case "cl":
                return R.drawable.flag_chile;
            case "cn":
                return R.drawable.flag_china;
            case "cx":
                return R.drawable.flag_christmas_island;
            case "cc":
                return R.drawable.flag_cocos;
            case "co":
                return R.drawable.flag_colombia;
            case "km":
                return R.drawable.flag_comoros;
            case "cg":
                return R.drawable.flag_republic_of_the_congo;
            case "cd":
                return R.drawable.flag_democratic_republic_of_the_congo;
            case "ck":
                return R.drawable.flag_cook_islands;
            case "cr":
                return R.drawable.flag_costa_rica;
            case "hr":
                return R.drawable.flag_croatia;
            case "cu":
                return R.drawable.flag_cuba;
            case "cy":
                return R.drawable.flag_cyprus;
            case "cz":
                return R.drawable.flag_czech_republic;
            case "dk":
                return R.drawable.flag_denmark;
            case "dj":
                return R.drawable.flag_djibouti;
            case "tl":
                return R.drawable.flag_timor_leste;
            case "ec":
                return R.drawable.flag_ecuador;
            case "eg":
                return R.drawable.flag_egypt;
            case "sv":
                return R.drawable.flag_el_salvador;
            case "gq":
                return R.drawable.flag_equatorial_guinea;
            case "er":
                return R.drawable.flag_eritrea;
            case "ee":
                return R.drawable.flag_estonia;
            case "et":
                return R.drawable.flag_ethiopia;
            case "fk":
                return R.drawable.flag_falkland_islands;
            case "fo":
                return R.drawable.flag_faroe_islands;
            case "fj":
                return R.drawable.flag_fiji;
            case "fi":
                return R.drawable.flag_finland;
            case "fr":
                return R.drawable.flag_france;
            case "pf":
                return R.drawable.flag_french_polynesia;
            case "ga":
                return R.drawable.flag_gabon;
            case "gm":
                return R.drawable.flag_gambia;
            case "ge":
                return R.drawable.flag_georgia;
            case "de":
                return R.drawable.flag_germany;
            case "gh":
                return R.drawable.flag_ghana;
            case "gi":
                return R.drawable.flag_gibraltar;
            case "gr":
                return R.drawable.flag_greece;
            case "gl":
                return R.drawable.flag_greenland;
            case "gt":
                return R.drawable.flag_guatemala;
            case "gn":
                return R.drawable.flag_guinea;
            case "gw":
                return R.drawable.flag_guinea_bissau;
            case "gy":
                return R.drawable.flag_guyana;
            case "gf":
                return R.drawable.flag_guyane;
            case "ht":
                return R.drawable.flag_haiti;
            case "hn":
                return R.drawable.flag_honduras;
            case "hk":
                return R.drawable.flag_hong_kong;
            case "hu":
                return R.drawable.flag_hungary;
            case "in":
                return R.drawable.flag_india;
            case "id":
                return R.drawable.flag_indonesia;
            case "ir":
                return R.drawable.flag_iran;
            case "iq":
                return R.drawable.flag_iraq;
            case "ie":
                return R.drawable.flag_ireland;
            case "im":
                return R.drawable.flag_isleof_man;
            case "il":
                return R.drawable.flag_israel;
            case "it":
                return R.drawable.flag_italy;
            case "ci":
                return R.drawable.flag_cote_divoire;
            case "jp":
                return R.drawable.flag_japan;
            case "jo":
                return R.drawable.flag_jordan;
            case "kz":
                return R.drawable.flag_kazakhstan;
            case "ke":
                return R.drawable.flag_kenya;
            case "ki":
                return R.drawable.flag_kiribati;
            case "kw":
                return R.drawable.flag_kuwait;
            case "kg":
                return R.drawable.flag_kyrgyzstan;
            case "ky":
                return R.drawable.flag_cayman_islands;
            case "la":
                return R.drawable.flag_laos;
            case "lv":
                return R.drawable.flag_latvia;
            case "lb":
                return R.drawable.flag_lebanon;
            case "ls":
                return R.drawable.flag_lesotho;
            case "lr":
                return R.drawable.flag_liberia;
            case "ly":
                return R.drawable.flag_libya;
            case "li":
                return R.drawable.flag_liechtenstein;
            case "lt":
                return R.drawable.flag_lithuania;
            case "lu":
                return R.drawable.flag_luxembourg;
            case "mo":
                return R.drawable.flag_macao;
            case "mk":
                return R.drawable.flag_macedonia;
            case "mg":
                return R.drawable.flag_madagascar;
            case "mw":
                return R.drawable.flag_malawi;
            case "my":
                return R.drawable.flag_malaysia;
            case "mv":
                return R.drawable.flag_maldives;
            case "ml":
                return R.drawable.flag_mali;
            case "mt":
                return R.drawable.flag_malta;
            case "mh":
                return R.drawable.flag_marshall_islands;
            case "mr":
                return R.drawable.flag_mauritania;

            // Three codes share one return: "mq", "re" and "yt" fall through the empty labels to
            // the same flag_martinique image, so all three show that picture.
            case "mq":
            case "re":
            case "yt":
                return R.drawable.flag_martinique;
            case "mu":
                return R.drawable.flag_mauritius;
            case "mx":
                return R.drawable.flag_mexico;
            case "fm":
                return R.drawable.flag_micronesia;
            case "md":
                return R.drawable.flag_moldova;
            case "mc":
                return R.drawable.flag_monaco;
            case "mn":
                return R.drawable.flag_mongolia;
            case "me":
                return R.drawable.flag_of_montenegro;
            case "ma":
                return R.drawable.flag_morocco;
            case "mz":
                return R.drawable.flag_mozambique;
            case "na":
                return R.drawable.flag_namibia;
            case "nr":
                return R.drawable.flag_nauru;
            case "np":
                return R.drawable.flag_nepal;
            case "nl":
                return R.drawable.flag_netherlands;
            case "nc":
                return R.drawable.flag_new_caledonia;
            case "nz":
                return R.drawable.flag_new_zealand;
            case "ni":
                return R.drawable.flag_nicaragua;
            case "ne":
                return R.drawable.flag_niger;
            case "ng":
                return R.drawable.flag_nigeria;
            case "nu":
                return R.drawable.flag_niue;
            case "kp":
                return R.drawable.flag_north_korea;
            case "no":
                return R.drawable.flag_norway;
            case "om":
                return R.drawable.flag_oman;

            case "pk":
                return R.drawable.flag_pakistan;
            case "pw":
                return R.drawable.flag_palau;
            case "pa":
                return R.drawable.flag_panama;
            case "pg":
                return R.drawable.flag_papua_new_guinea;
            case "py":
                return R.drawable.flag_paraguay;
            case "pe":
                return R.drawable.flag_peru;
            case "ph":
                return R.drawable.flag_philippines;
            case "pn":
                return R.drawable.flag_pitcairn_islands;
            case "pl":
                return R.drawable.flag_poland;
            case "pt":
                return R.drawable.flag_portugal;
            case "pr":
                return R.drawable.flag_puerto_rico;
            case "ps":
                return R.drawable.flag_palestine;
            case "qa":
                return R.drawable.flag_qatar;
            case "ro":
                return R.drawable.flag_romania;
            case "ru":
                return R.drawable.flag_russian_federation;
            case "rw":
                return R.drawable.flag_rwanda;
            case "bl":
                return R.drawable.flag_saint_barthelemy;
            case "ws":
                return R.drawable.flag_samoa;
            case "sm":
                return R.drawable.flag_san_marino;
            case "st":
                return R.drawable.flag_sao_tome_and_principe;
            case "sa":
                return R.drawable.flag_saudi_arabia;
            case "sn":
                return R.drawable.flag_senegal;
            case "rs":
                return R.drawable.flag_serbia;
            case "sc":
                return R.drawable.flag_seychelles;
            case "sl":
                return R.drawable.flag_sierra_leone;
            case "sg":
                return R.drawable.flag_singapore;
            case "sk":
                return R.drawable.flag_slovakia;
            case "si":
                return R.drawable.flag_slovenia;
            case "sb":
                return R.drawable.flag_soloman_islands;
            case "so":
                return R.drawable.flag_somalia;
            case "za":
                return R.drawable.flag_south_africa;
            case "kr":
                return R.drawable.flag_south_korea;
            case "es":
                return R.drawable.flag_spain;
            case "lk":
                return R.drawable.flag_sri_lanka;
            case "sh":
                return R.drawable.flag_saint_helena;
            case "pm":
                return R.drawable.flag_saint_pierre;
            case "sd":
                return R.drawable.flag_sudan;
            case "sr":
                return R.drawable.flag_suriname;
            case "sz":
                return R.drawable.flag_swaziland;
            case "se":
                return R.drawable.flag_sweden;
            case "ch":
                return R.drawable.flag_switzerland;
            case "sy":
                return R.drawable.flag_syria;




            case "tw":
                return R.drawable.flag_taiwan;
            case "tj":
                return R.drawable.flag_tajikistan;
            case "tz":
                return R.drawable.flag_tanzania;
            case "th":
                return R.drawable.flag_thailand;
            case "tg":
                return R.drawable.flag_togo;
            case "tk":
                return R.drawable.flag_tokelau;
            case "to":
                return R.drawable.flag_tonga;
            case "tn":
                return R.drawable.flag_tunisia;
            case "tr":
                return R.drawable.flag_turkey;
            case "tm":
                return R.drawable.flag_turkmenistan;
            case "tv":
                return R.drawable.flag_tuvalu;
            case "ae":
                return R.drawable.flag_uae;
            case "ug":
                return R.drawable.flag_uganda;
            case "gb":
                return R.drawable.flag_united_kingdom;
            case "ua":
                return R.drawable.flag_ukraine;
            case "uy":
                return R.drawable.flag_uruguay;
            case "us":
                return R.drawable.flag_united_states_of_america;
            case "uz":
                return R.drawable.flag_uzbekistan;
            case "vu":
                return R.drawable.flag_vanuatu;
            case "va":
                return R.drawable.flag_vatican_city;
            case "ve":
                return R.drawable.flag_venezuela;
            case "vn":
                return R.drawable.flag_vietnam;
            case "wf":
                return R.drawable.flag_wallis_and_futuna;
            case "ye":
                return R.drawable.flag_yemen;
            case "zm":
                return R.drawable.flag_zambia;
            case "zw":
                return R.drawable.flag_zimbabwe;
            case "ai":
                return R.drawable.flag_anguilla;
            case "ag":
                return R.drawable.flag_antigua_and_barbuda;
            case "bs":
                return R.drawable.flag_bahamas;
            case "bb":
                return R.drawable.flag_barbados;
            case "bm":
                return R.drawable.flag_bermuda;
            case "vg":
                return R.drawable.flag_british_virgin_islands;
            case "dm":
                return R.drawable.flag_dominica;
            case "do":
                return R.drawable.flag_dominican_republic;
            case "gd":
                return R.drawable.flag_grenada;
            case "jm":
                return R.drawable.flag_jamaica;
            case "ms":
                return R.drawable.flag_montserrat;
            case "kn":
                return R.drawable.flag_saint_kitts_and_nevis;
            case "lc":
                return R.drawable.flag_saint_lucia;
            case "vc":
                return R.drawable.flag_saint_vicent_and_the_grenadines;
            case "tt":
                return R.drawable.flag_trinidad_and_tobago;
            case "tc":
                return R.drawable.flag_turks_and_caicos_islands;
            case "vi":
                return R.drawable.flag_us_virgin_islands;

            case "sx":
                return 0;

        }

        // Reached only when no label matched, so every unlisted code still yields a drawable id
        // rather than an exception.
        return R.drawable.flag_transparent;
    }


    /**
     * Android's Parcelable factory. createFromParcel passes the Parcel to the protected
     * constructor, which must read fields in exactly the order writeToParcel wrote them.
     */
    public static final Creator<CountryModel> CREATOR = new Creator<CountryModel>() {
        @Override
        public CountryModel createFromParcel(Parcel in) {
            return new CountryModel(in);
        }

        @Override
        public CountryModel[] newArray(int size) {
            // Returns an array of the requested length holding nulls; Android fills its slots with
            // createFromParcel when reading a Parcelable array.
            return new CountryModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the flattened form holds no special objects such as file descriptors,
        // which fits here since only strings and one int are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is the only contract with the reader: Iso, CountryId, CountryName,
        // PhoneFormat, CountryIsdCodeWithPlus, PhoneFormatHint, CountryImg, then country_code,
        // country_currency and lang_country_iso. A Parcel carries no field names, so adding or
        // reordering a write without the same change in the Parcel constructor shifts every later
        // value into the wrong field.
        parcel.writeString(Iso);
        parcel.writeString(CountryId);
        parcel.writeString(CountryName);
        parcel.writeString(PhoneFormat);
        parcel.writeString(CountryIsdCodeWithPlus);
        parcel.writeString(PhoneFormatHint);
        // Stores the already-derived image id rather than redoing the lookup, so a restored object
        // keeps any value set through setCountryImg.
        parcel.writeInt(CountryImg);
        parcel.writeString(country_code);
        parcel.writeString(country_currency);
        parcel.writeString(lang_country_iso);
    }


    /**
     * Mirrors writeToParcel step by step and bypasses the public constructor. A null Iso read back
     * from the Parcel therefore does not reach the switch and does not throw here.
     */
    protected CountryModel(Parcel in) {
        Iso= in.readString();
        CountryId = in.readString();
        CountryName = in.readString();
        PhoneFormat = in.readString();
        CountryIsdCodeWithPlus= in.readString();
        PhoneFormatHint = in.readString();
        // Read as an int in the seventh slot to match writeInt. The value is taken as stored and
        // not recomputed from Iso, so a restored copy shows the same image as the original even
        // after setIso or setCountryImg.
        CountryImg = in.readInt();
        country_code = in.readString();
        country_currency = in.readString();
        lang_country_iso = in.readString();
    }
}
