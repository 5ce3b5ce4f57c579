package app.listeners

/**
 * The holiday-wedding reservation form is CityFormFragment; the screens and listeners that name
 * it HolidayDataInputFragment reach the same class.
 */
typealias HolidayDataInputFragment = CityFormFragment
