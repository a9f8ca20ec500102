package com.belnotix.fine.base

import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.support.v4.app.FragmentActivity

/** The activity's model of this class: made on first use, then shared by the activity and all its fragments. */
fun <T : ViewModel> getViewModel(activity: FragmentActivity, modelClass: Class<T>): T =
    ViewModelProvider(activity, ViewModelProvider.NewInstanceFactory()).get(modelClass)
