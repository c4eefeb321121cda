/*
 * Subclass of BaseBean that declares no fields or methods of its own.
 */
package com.velvidex.tyj.entry.pay;

import com.velvidex.tyj.entry.BaseBean;

public class WithdrawRecordBean extends BaseBean {
}
