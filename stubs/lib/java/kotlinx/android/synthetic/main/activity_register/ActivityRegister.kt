// Stand-in for the view accessors the Kotlin Android Extensions plugin (kotlinx.android.synthetic)
// generated from layout activity_register, a plugin Kotlin 2 no longer has: each property looks its
// view up by id in the activity, so ui/login/RegisterActivity.kt compiles as written.
package kotlinx.android.synthetic.main.activity_register

import android.app.Activity
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.velvidex.tyj.R

val Activity.ar_etPhone: EditText get() = findViewById(R.id.ar_etPhone)
val Activity.ar_etVerificationCode: EditText get() = findViewById(R.id.ar_etVerificationCode)
val Activity.ar_etPassword: EditText get() = findViewById(R.id.ar_etPassword)
val Activity.ar_etInviteCode: EditText get() = findViewById(R.id.ar_etInviteCode)
val Activity.ar_checkBox: CheckBox get() = findViewById(R.id.ar_checkBox)
val Activity.ar_btRegister: View get() = findViewById(R.id.ar_btRegister)
val Activity.ar_tvAskCode: TextView get() = findViewById(R.id.ar_tvAskCode)
