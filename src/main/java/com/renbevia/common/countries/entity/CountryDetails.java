package com.renbevia.common.countries.entity;

/**
 * The user's country, handed in by the library's caller and passed on to each page as it is built.
 */
public class CountryDetails {
}
