/*
 * Immutable entry: the constructor sets all three final fields once and nothing changes them
 * afterwards. The icon is read as a plain int through getCountryFlag, and toString gives the name
 * alone.
 */
package com.oblevex.ice;

/**
 * One spinner entry: its name, its position and the icon drawn beside it. The closed spinner shows
 * the name through toString.
 */
public class CountryInfo {

    private final String countryName;
    private final int id;
    private final int countryFlag;

    public CountryInfo(String countryName, int id, int countryFlag) {
        this.countryName = countryName;
        this.id = id;
        this.countryFlag = countryFlag;
    }

    public String getCountryName() {
        return countryName;
    }

    public int getCountryFlag() {
        return countryFlag;
    }

    @Override
    public String toString() {
        return countryName;
    }
}
