/*
 * Holds a source key with its display text and icon string.
 */
package com.pelrirel.chelseaapp.models.pojo

class Source(
        var source: String,
        var display: String,
        var icon: String
)
