/*
 * Companion helpers that uppercase the first character of text.
 */
package com.norvovia.app.common.utils

class StringUtils {
    companion object{

        fun capitalizeWord(text: String): String{
            return text.capitalize()
        }

        /**
         * Null text yields null; "a b" with delimiter " " becomes "A B".
         */
        fun capitalizeSentence(text: String?, delimiter : String) : String? {
            return text?.split(delimiter)?.joinToString(separator = delimiter){
                it.capitalize()
            }
        }
    }

}
