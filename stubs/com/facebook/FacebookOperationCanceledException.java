// Stand-in for the Facebook SDK's FacebookOperationCanceledException: reported when a WebDialog is cancelled.
package com.facebook;

public class FacebookOperationCanceledException extends FacebookException {
}
