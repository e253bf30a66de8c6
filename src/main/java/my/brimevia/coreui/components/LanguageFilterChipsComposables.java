/*
 * Holds one shared composable that renders the "All" label through the ALL_TEXT variant of
 * TopAppBarSearchComposableLambda.
 */
package my.brimevia.coreui.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class LanguageFilterChipsComposables {
    public static final ComposableLambdaImpl allTextLambda = new ComposableLambdaImpl(1203910037, false, TopAppBarSearchComposableLambda.ALL_TEXT);
}
