/*
 * Stand-in for the outside morphological analyser text.analysis.morph.Tokenizer: an adapter that
 * hands the work on to kuromoji-ipadic (served). The ipadic dictionary comes from kuromoji's own
 * jar; the dictionary directory the caller unpacks from assets/ipadic.zip must exist.
 */
package text.analysis.morph;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Tokenizer {
    private final com.atilika.kuromoji.ipadic.Tokenizer tokenizer;

    public Tokenizer(String dictDir) throws IOException {
        if (dictDir == null || !new File(dictDir).isDirectory()) {
            throw new FileNotFoundException(dictDir);
        }
        tokenizer = new com.atilika.kuromoji.ipadic.Tokenizer();
    }

    /** Returns the morphemes of text as TokenItems in input order. */
    public List<TokenItem> tokenize(String text) {
        List<TokenItem> items = new ArrayList<TokenItem>();
        for (com.atilika.kuromoji.ipadic.Token token : tokenizer.tokenize(text)) {
            items.add(new TokenItem(token.getSurface(), token.getPosition()));
        }
        return items;
    }
}
