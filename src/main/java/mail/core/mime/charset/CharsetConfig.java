package mail.core.mime.charset;

/**
 * The charset a part or an address is decoded with: the name the mail declares (MIME name) and
 * the name Java knows it by. Both stay null until set; callers fall back to Shift_JIS then.
 */
public class CharsetConfig {
    private String mimeName;
    private String javaName;

    public void set(String mimeName, String javaName) {
        this.mimeName = mimeName;
        this.javaName = javaName;
    }

    public String getMimeName() {
        return mimeName;
    }

    public String getJavaName() {
        return javaName;
    }

    @Override
    public String toString() {
        return mimeName + "/" + javaName;
    }
}
