/*
 * Pairs a source string with a regex pattern string, both mutable.
 */
package com.pelrirel.chelseaapp.models.pojo

class Regex(var source: String, var regex: String)
