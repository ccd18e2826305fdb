/*
 * Holds a user's country, city and coordinates, coordinates kept as strings.
 */
package com.pelrirel.chelseaapp.models.pojo

class User(
        var country: String,
        var city: String,
        var latitude: String,
        var longitude: String
)
