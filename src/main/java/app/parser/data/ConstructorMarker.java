/*
 * Empty type that DictionaryEntry's constructor takes as an unused last argument.
 */
package app.parser.data;

class ConstructorMarker {
}
