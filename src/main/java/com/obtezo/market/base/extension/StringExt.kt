package com.obtezo.market.base.extension

/** True for null, "" and text of white space only. */
fun CharSequence?.isNullEmptyOrBlank(): Boolean = this == null || this.isEmpty() || this.isBlank()

/** The same test in call form, as some callers write it. */
fun isNullEmptyOrBlank(text: CharSequence?): Boolean = text.isNullEmptyOrBlank()
