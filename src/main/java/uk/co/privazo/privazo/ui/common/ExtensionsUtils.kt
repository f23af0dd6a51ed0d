/*
 * Extension helpers for UI code: adapters that turn EditText and Spinner events into lambdas,
 * string checks and transforms for email, password, host URL and search highlighting, summaries
 * and filters over subscription subjects and materials, status merging into an exam pack, and a
 * wrapper that embeds text in a MathJax page. Highlighting chains removeSpace, getContains and
 * getTextHighLight; the other helpers stand alone.
 */
package uk.co.privazo.privazo.ui.common

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.Spinner

import java.util.ArrayList
import java.util.Locale
import java.util.regex.Pattern

import uk.co.privazo.privazo.model.objects.Material
import uk.co.privazo.privazo.model.objects.exampack.ExamPack
import uk.co.privazo.privazo.model.objects.exampack.ResourceStatus
import uk.co.privazo.privazo.model.objects.subcriptions.ISubscriptionSubject

/**
 * Each call adds another watcher, so calling it twice on one field runs both callbacks; the
 * callback gets the whole current text, not just the changed range.
 */
inline fun EditText.onTextChanged(crossinline callback: (String) -> Unit) {
    val textWatcher = object : TextWatcher {
        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
            callback(text.toString())
        }

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun afterTextChanged(editable: Editable?) {}
    }
    addTextChangedListener(textWatcher)
}

/**
 * Replaces any listener set earlier; negative positions and nothing-selected events never reach
 * the callback.
 */
fun Spinner.onItemSelected(callback: (position: Int, view: View?) -> Unit) {
    onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>, view: View?,
            position: Int, id: Long
        ) {
            if (position >= 0) {
                callback(position, view)
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }
}

fun String.isEmailFormat(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Only the first case-insensitive match is collected, so the list holds zero or one item, in the
 * casing found in the receiver; quoting makes regex symbols in contentText match literally.
 */
fun String.getContains(contentText: String): List<String> = ArrayList<String>().apply {
    Pattern.compile(Pattern.quote(contentText), Pattern.CASE_INSENSITIVE).matcher(this@getContains)
        ?.apply {
            if (this.find()) {
                add(this.group())
            }
        }
}

/**
 * Example: "Hello World" with "world" and "#ff0" finds "World" and returns "Hello <span
 * style='background-color: #ff0'>World</span>"; replace then swaps every occurrence with that
 * exact casing.
 */
fun String.getHighLight(textHighLight: String, hexBackground: String): String {
    var initialString = this
    // An empty search text highlights nothing.
    textHighLight.removeSpace().takeIf { it.isNotEmpty() }?.let {
        getContains(it).forEach {
            initialString = initialString.replace(it, getTextHighLight(it, hexBackground))
        }
    }
    return initialString
}

/**
 * Needs at least eight characters that are not all whitespace; no other character rules apply.
 */
fun String.isPasswordValidate(): Boolean {
    return !isBlank() && length >= 8
}

// Plain text replacement of the literal sequence "\s+", not a regex
fun String.removeSpace(): String {
    return this.trim().replace("\\s+", "\\s")
}

/**
 * Locale.US keeps the formatting independent of the device locale.
 */
private fun getTextHighLight(text: String, hexBackground: String): String {
    return "<span style='background-color: %s'>%s</span>".format(
        Locale.US,
        hexBackground,
        text
    )
}

/**
 * Example: two Basic subjects and one Ultimate give "2 x Basic + 1 x Ultimate"; a tier with count
 * zero is skipped, and an empty list gives "".
 */
fun List<ISubscriptionSubject>.getTypePackageTitle(): String {
    val basicCount = filter { it.tier.isBasicTier() }.count()
    val proCount = filter { it.tier.isProTier() }.count()
    val ultimateCount = filter { it.tier.isUltimateTier() }.count()
    val builder = StringBuilder()
    if (basicCount > 0) {
        builder.append("$basicCount x Basic")
    }
    if (proCount > 0) {
        if (builder.toString().isNotBlank()) {
            builder.append(" + ")
        }
        builder.append("$proCount x Pro")
    }
    if (ultimateCount > 0) {
        if (builder.toString().isNotBlank()) {
            builder.append(" + ")
        }
        builder.append("$ultimateCount x Ultimate")
    }

    return builder.toString()
}

/**
 * Pairs each subject name with its tier name, joined by ", " with no separator after the last; an
 * empty list gives "".
 */
fun List<ISubscriptionSubject>.getSubscriptionTitle(): String {
    val builder = StringBuilder()
    val lastElementPosition = this.size - 1
    this.forEachIndexed { index, item ->
        if (index == lastElementPosition) {
            builder.append("${item.subjectName} ${item.tier.name}")
        } else {
            builder.append("${item.subjectName} ${item.tier.name}, ")
        }
    }
    return builder.toString().trim()
}

fun List<ISubscriptionSubject>.getCancelAllPickSubjects(): List<ISubscriptionSubject> =
    filter { it.isCancelAllPick }

fun List<ISubscriptionSubject>.getNotCancelAllPickSubjects(): List<ISubscriptionSubject> =
    filter { !it.isCancelAllPick }

fun List<ISubscriptionSubject>.isAnySubjectNotCancelAllPick(): Boolean {
    return any { !it.isCancelAllPick }
}

/**
 * Mutates the receiver's resources in place and returns the same instance; a resource whose id has
 * no status entry keeps its old status, and the first entry with a matching id wins.
 */
fun ExamPack.applyStatus(packId: Int, resourcesStatus: List<ResourceStatus>): ExamPack {
    if (resourcesStatus.isEmpty()) {
        return this
    }
    resources?.forEach { resource ->
        resourcesStatus.find { it.id == resource.id }?.let {
            resource.status = it.getStatus(packId)
        }
    }
    return this
}

/**
 * Both flags must be exactly true; null counts the same as false.
 */
fun List<Material>.getMaterialAccess(): List<Material> {

    return this.filter {
        it.hasMemberAccessFile == true && it.hasAllAccessFile == true
    }
}

/**
 * Returns the first material whose type equals "cheat sheet" exactly, or null if none does.
 */
fun List<Material>.getCheatSheetMaterial(): Material? {

    return this.find {
        TextUtils.equals(it.type, "cheat sheet")
    }
}

fun String.getHostUrl(): String {
    return if (this.endsWith("/")) {
        this
    } else {
        "$this/"
    }
}

/**
 * The receiver is placed inside the paragraph as raw HTML; the page loads the MathJax script and
 * treats single-dollar and backslash-paren pairs as inline math and double-dollar and
 * backslash-bracket pairs as display math.
 */
fun String.getMathText(): String {
    return """
        <!DOCTYPE html>
<html>
<head>
  <meta charset="utf-8">
  <meta name="viewport" content="width=device-width">
  <title>MathJax example</title>
  <script src="https://polyfill.io/v3/polyfill.min.js?features=es6"></script>
  <script id="MathJax-script" async
          src="https://cdn.jsdelivr.net/npm/mathjax@3/es5/tex-mml-chtml.js">
  </script>
  <script>
MathJax = {
  tex: {
    inlineMath: [['$', '$'], ['\\(', '\\)']],
    displayMath: [ ['$$', '$$'], ["\\[", "\\]"]], 
    processEscapes: true
  },
  svg: {
    fontCache: 'global'
  }
};
</script>
</head>
<body>
<p>
 $this
</p>
</body>
</html>
        
    """.trimIndent()
}
