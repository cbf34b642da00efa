/*
 * Stand-in for the outside text.analysis.morph.TokenItem: one morpheme from the kuromoji-backed
 * Tokenizer adapter (surface text and its offset in the input).
 */
package text.analysis.morph;

public class TokenItem {
    public final String surface;
    public final int position;

    public TokenItem(String surface, int position) {
        this.surface = surface;
        this.position = position;
    }
}
