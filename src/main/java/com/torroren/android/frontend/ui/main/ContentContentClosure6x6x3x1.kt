package com.torroren.android.frontend.ui.main

import com.torroren.android.frontend.MainViewModel

internal class ContentContentClosure6x6x3x1(private val state: MainViewModel) : (String) -> Unit
{
    override fun invoke(address: String)
    {
        state.walletAddress.value = address
    }
}
