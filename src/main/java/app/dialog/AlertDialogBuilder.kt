/*
 * Lets the app refer to the Material alert dialog builder as AlertDialogBuilder.
 */
package app.dialog

typealias AlertDialogBuilder = com.google.android.material.dialog.MaterialAlertDialogBuilder
