package com.torroren.android.frontend.ui.main

import androidx.navigation.NavController

internal class ContentContentClosure6x6x3x2(private val navController: NavController) : () -> Unit
{
    override fun invoke()
    {
        navController.navigateUp()
    }
}
