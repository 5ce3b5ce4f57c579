package model

/**
 * One row of the person data list: a label and its value (null shows as empty).
 */
class ProfileItem(val title: String, val value: String?)
