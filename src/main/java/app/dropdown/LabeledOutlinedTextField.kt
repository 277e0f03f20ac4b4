/*
 * Draws a single-line outlined text field whose label, placeholder and supporting text are
 * `UiText` values, each resolved through `UiTextResolver` during composition. The field keeps no
 * text state of its own. The caller passes `value` and gets every edit through `onValueChange`, so
 * the shown text only changes when the caller feeds the new value back. The optional supporting
 * text is emitted as a separate sibling after the field, so the caller's layout decides where it
 * appears.
 */
package app.dropdown

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import app.text.UiText
import app.text.UiTextResolver

/**
 * 统一样式的输入框
 * @param modifier 应用于文本字段的 Modifier
 * @param style 文本样式
 * @param value 文本字段的值
 * @param placeholder 占位符文本 UiText
 * @param label 标签文本 UiText
 * @param imeAction 输入法操作
 * @param keyboardType 键盘类型
 * @param readOnly 是否只读
 * @param enabled 是否启用
 * @param isError 是否展示错误状态
 * @param colors [TextFieldDefaults.outlinedTextFieldColors]
 * @param visualTransformation [VisualTransformation] 视觉变换
 * @param trailingIcon [Composable] 尾图标
 * @param onValueChange 文本值变化时的回调
 * @param onDone 点击完成按钮或回车后的回调
 */
@Composable
fun LabeledOutlinedTextField(
    value: String,
    label: UiText,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    style: TextStyle = MaterialTheme.typography.h6,
    placeholder: UiText? = null,
    imeAction: ImeAction = ImeAction.Next,
    keyboardType: KeyboardType = KeyboardType.Text,
    readOnly: Boolean = false,
    enabled: Boolean = true,
    isError: Boolean = false,
    colors: TextFieldColors = TextFieldDefaults.outlinedTextFieldColors(),
    visualTransformation: VisualTransformation = VisualTransformation.None,
    trailingIcon: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    supportingText: UiText? = null,
    onDone: (KeyboardActionScope.() -> Unit)? = null
) {
    // The slot stays null when no placeholder is given, so `OutlinedTextField` shows nothing
    // rather than an empty composable. It uses the same `style` as the typed text so both match in
    // size, and it is capped at one line to fit the single-line field.
    val placeholderText: (@Composable () -> Unit)? = if (placeholder != null) {
        { Text(UiTextResolver.resolve(placeholder), maxLines = 1, style = style) }
    } else null
    // `heightIn(min = 56.dp)` after `wrapContentHeight` keeps the field at least 56dp tall but
    // lets it grow. The label always uses bold body1, whatever `style` is passed. Only the Done
    // IME action calls `onDone`, so with the default `ImeAction.Next` that callback is not
    // invoked.
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.wrapContentHeight().heightIn(min = 56.dp),
        enabled = enabled,
        readOnly = readOnly,
        textStyle = style,
        label = { Text(
            text = UiTextResolver.resolve(label),
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = MaterialTheme.typography.body1
        ) },
        placeholder = placeholderText,
        trailingIcon = trailingIcon,
        leadingIcon = leadingIcon,
        isError = isError,
        visualTransformation = visualTransformation,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType, imeAction = imeAction),
        keyboardActions = KeyboardActions(onDone = onDone),
        singleLine = true,
        colors = colors
    )
    // The supporting text, such as a validation message, stands under the field.
    supportingText?.let {
        // Caption-sized text that turns to the theme's error color while `isError` is true and
        // otherwise uses onSurface.
        Text(
            text = UiTextResolver.resolve(it),
            style = MaterialTheme.typography.caption,
            color = if (isError) MaterialTheme.colors.error else MaterialTheme.colors.onSurface,
        )
    }
}
