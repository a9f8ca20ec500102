// Stand-in for RxPermissions 2 (com.tbruyelle.rxpermissions2, not served): the called members only.
// Asks for runtime permissions through a headless fragment and reports the user's answer.
package com.tbruyelle.rxpermissions2

import android.app.Activity
import android.app.Fragment
import android.content.pm.PackageManager
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions(private val activity: Activity) {
    /** One value: true when every permission is granted (at once when all are held already), else false. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        // An empty list gives true at once here, whereas the library's request throws
        // IllegalArgumentException.
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            Observable.just(true)
        } else {
            requestFragment().request(arrayOf(*permissions))
        }
    }

    private fun requestFragment(): PermissionsFragment {
        val manager = activity.fragmentManager
        (manager.findFragmentByTag(TAG) as PermissionsFragment?)?.let { return it }
        val fragment = PermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss()
        manager.executePendingTransactions()
        return fragment
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}

/** The headless fragment that receives the permission answers, one subject per request code. */
class PermissionsFragment : Fragment() {
    private val pending = SparseArray<PublishSubject<Boolean>>()
    private var nextRequestCode = 1

    fun request(permissions: Array<String>): Observable<Boolean> {
        val subject = PublishSubject.create<Boolean>()
        val requestCode = nextRequestCode++
        pending.put(requestCode, subject)
        requestPermissions(permissions, requestCode)
        return subject
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val subject = pending.get(requestCode) ?: return
        pending.remove(requestCode)
        subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        subject.onComplete()
    }
}
