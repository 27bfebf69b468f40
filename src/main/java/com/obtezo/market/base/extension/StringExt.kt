package com.obtezo.market.base.extension

/** True for null, "" and text of white space only. */
fun CharSequence?.isNullEmptyOrBlank(): Boolean = this == null || this.isEmpty() || this.isBlank()
