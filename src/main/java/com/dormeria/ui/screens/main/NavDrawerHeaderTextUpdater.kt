/*
 * Writes a user info pair into the drawer header. The first element becomes the name text and the
 * second becomes the email text.
 */
package com.dormeria.ui.screens.main

import databinding.NavDrawerHeaderBinding

internal class NavDrawerHeaderTextUpdater(private val binding: NavDrawerHeaderBinding) : (Pair<kotlin.String, kotlin.String>) -> Unit {
    override fun invoke(userInfo: Pair<kotlin.String, kotlin.String>) {
        val (userName, email) = userInfo
        binding.navigationHeaderName.text = userName
        binding.navigationHeaderEmail.text = email
    }
}
