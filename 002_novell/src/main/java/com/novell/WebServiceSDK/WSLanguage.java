package com.novell.WebServiceSDK;

import java.util.Arrays;
import java.util.Locale;

/**
 * One entry of the HTTP Accept-Language list: an ISO 639 language code,
 * an optional ISO 3166 country code and the quality of the entry.
 */
public class WSLanguage
{
    private String m_Language;
    private String m_Country;
    private double m_Quality = 1.0;

    public WSLanguage(String language)
    {
        this(language, "", 1.0);
    }

    public WSLanguage(String language, String country, double quality)
    {
        m_Language = language;
        m_Country = country;
        m_Quality = quality;
    }

    public void setQuality(double q)
    {
        m_Quality = q;
    }

    public String getLanguage()
    {
        return m_Language;
    }

    public String getCountry()
    {
        return m_Country;
    }

    /**
     * Returns the quality, rounded to the three decimals HTTP allows.
     */
    public double getQuality()
    {
        return Math.round(m_Quality * 1000) / 1000.0;
    }

    /**
     * Checks a two letter ISO 639 language code.
     */
    public static boolean verifyLanguageCode(String code)
    {
        return Arrays.asList(Locale.getISOLanguages()).contains(code.toLowerCase());
    }

    /**
     * Checks a two letter ISO 3166 country code.
     */
    public static boolean verifyCountryCode(String code)
    {
        return Arrays.asList(Locale.getISOCountries()).contains(code.toUpperCase());
    }
}
