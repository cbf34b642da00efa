/*
 * Background task that passes HTML through a TagSoup parser, configured with
 * RequestHolder.sharedInstance as its schema, by way of HtmlContentParser, and then hands the
 * result to RevealView.setHtml. If the schema property cannot be set, the raw HTML is passed on
 * unchanged. onPreExecute tells the view's listener that network image loading is starting.
 * onPostExecute reports the finish and clears isLoadingNetworkImg only when the result is false.
 */
package com.belnonex.mobile_phone.nxmail.view;

import android.os.AsyncTask;

import org.ccil.cowan.tagsoup.Parser;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

class HtmlLoadTask extends AsyncTask<String, Integer, Boolean> {

    final RevealView view;
    private PlaceholderHolder bodyParser = null;

    public HtmlLoadTask(RevealView view) {
        this.view = view;
        bodyParser= null;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Expects the HTML as the first argument to execute.
        String mHtml = params[0];
        Parser soupParser = new Parser();

        try {
            soupParser.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", RequestHolder.sharedInstance);
        } catch (SAXNotRecognizedException exception) {
            return this.view.setHtml(mHtml);
        } catch (SAXNotSupportedException exception) {
            return this.view.setHtml(mHtml);
        }

        HtmlContentParser parser = new HtmlContentParser(mHtml, soupParser);
        mHtml = parser.parseHtml();
        return this.view.setHtml(mHtml);

    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (!result && this.view.mBodyViewListener != null) {
            this.view.mBodyViewListener.onFinishLoadingNetworkImg(result);
            this.view.isLoadingNetworkImg = false;
        }
    }

    @Override
    protected void onPreExecute() {

        if (this.view.mBodyViewListener != null) {
            this.view.mBodyViewListener.onStartLoadingNetworkImg();
        }

    }
}
