package com.fenrofen.Application.Model;

/**
 * One city of a country, from get_country_city_list's city_list.
 */
public class CityModel {
    String city_id, country_id, city_name;

    public CityModel(String city_id, String country_id, String city_name) {
        this.city_id = city_id;
        this.country_id = country_id;
        this.city_name = city_name;
    }
}
