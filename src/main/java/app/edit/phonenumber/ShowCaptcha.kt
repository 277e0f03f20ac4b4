/*
 * Wraps a single Captcha in a data class with value equality.
 */
package app.edit.phonenumber

import app.captcha.Captcha

data class ShowCaptcha(
    val captcha: Captcha
)
