/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.common.controls.widget;

class WidgetPlaceholder {
}
