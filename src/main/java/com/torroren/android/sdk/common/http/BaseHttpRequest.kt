package com.torroren.android.sdk.common.http

import okhttp3.OkHttpClient

/** A request bean of the SDK: the HTTP client its requests go out with. */
open class BaseHttpRequest {
    protected var okHttpClient = OkHttpClient()

    /** Called once the bean is set up. */
    open fun afterInject() {}
}
