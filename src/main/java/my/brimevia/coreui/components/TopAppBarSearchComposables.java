/*
 * Exposes the close, more-options and back icon variants as shared ComposableLambdaImpl values;
 * each first argument is that lambda's fixed key, and false marks it as not tracked.
 */
package my.brimevia.coreui.components;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class TopAppBarSearchComposables {
    public static final ComposableLambdaImpl closeIconLambda = new ComposableLambdaImpl(938377833, false, TopAppBarSearchComposableLambda.CLOSE_ICON);

    public static final ComposableLambdaImpl moreIconLambda = new ComposableLambdaImpl(314200320, false, TopAppBarSearchComposableLambda.MORE_ICON);

    public static final ComposableLambdaImpl backIconLambda = new ComposableLambdaImpl(-270755917, false, TopAppBarSearchComposableLambda.BACK_ICON);
}
