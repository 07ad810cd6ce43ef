package com.norvovia.app.data.model

import java.util.Date

/**
 * The values of the measures widget, as text; "0" means not set. The constructor names its
 * arguments birthDate, dorsalNumber and size, the fields are birthday, shirtNumber and height.
 */
class Measures(
    var age: String = "0",
    birthDate: Date? = null,
    var weight: String = "0",
    dorsalNumber: String = "0",
    size: String = "0"
) {
    var birthday: Date? = birthDate
    var shirtNumber: String = dorsalNumber
    var height: String = size

    constructor(measures: Measures) : this(measures.age, measures.birthday, measures.weight, measures.shirtNumber, measures.height)
}
