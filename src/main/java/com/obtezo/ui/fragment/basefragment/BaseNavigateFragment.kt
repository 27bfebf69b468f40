package com.obtezo.ui.fragment.basefragment

/**
 * A lazily loaded page ([BaseFragment]) that a deep link can navigate into ([NavigateFragment]).
 */
abstract class BaseNavigateFragment : BaseFragment(), NavigateFragment
