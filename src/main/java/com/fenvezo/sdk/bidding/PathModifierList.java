/*
 * Implementations receive a ListIterator over contents, through which they can edit the list.
 */
package com.fenvezo.sdk.bidding;

import java.util.ListIterator;

interface PathModifierList { void modifyContents(ListIterator<Content> iterator); }
