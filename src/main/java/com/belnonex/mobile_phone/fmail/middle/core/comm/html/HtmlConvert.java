package com.belnonex.mobile_phone.fmail.middle.core.comm.html;

import java.util.ArrayList;

/** HTML conversion functions for HTML mail */
public class HtmlConvert {

    /**
     * Converts the HTML with a {@link SimpleConverter} in mode 0.
     * @param htmlIn The input HTML
     * @return The output HTML
     */
    public static String convertHtml( String htmlIn ) {
        SimpleConverter convert = new SimpleConverter( htmlIn, 0 );
        return convert.convert();
    }

    /**
     * Converts the input HTML with a {@link DisplayHtmlConverter}, appending to the given builder.
     *
     * @param htmlIn the HTML to be converted
     * @param htmlType the conversion type passed to the converter
     * @param marqueeStack a list passed to the converter
     * @param output a StringBuilder to which the generated HTML is appended
     * @param mappings the resource mappings passed to the converter
     * @return the converted HTML
     */
    public static String convertWithBuilder( String htmlIn, int htmlType, ArrayList marqueeStack,
        StringBuilder output, ArrayList<ResourceMapping> mappings ) {

        DisplayHtmlConverter convert = new DisplayHtmlConverter( htmlIn, htmlType, mappings );
        return convert.convert( marqueeStack, output );
    }

    /**
     * Converts the input HTML with a {@link DisplayHtmlConverter}.
     *
     * @param htmlIn the HTML to be converted
     * @param htmlType the conversion type passed to the converter
     * @param marqueeStack a list passed to the converter
     * @param mappings the resource mappings passed to the converter
     * @return the converted HTML
     */
    public static String convertWithLinks( String htmlIn, int htmlType, ArrayList marqueeStack,
            ArrayList<ResourceMapping> mappings ) {

        DisplayHtmlConverter convert = new DisplayHtmlConverter( htmlIn, htmlType, mappings );
        return convert.convert( marqueeStack, null );
    }

    /**
     * Converts the input HTML, replacing {@code src} and {@code data} attributes
     * that match a mapped local file with the mapped value.
     *
     * @param htmlIn the HTML to be converted
     * @param mappings the local file mappings, may be null
     * @return the converted HTML
     */
    public static String convertWithMappings( String htmlIn,
            ArrayList<ResourceMapping> mappings ) {

        HtmlSaxHandler convert = new HtmlSaxHandler( htmlIn, mappings );
        return convert.convert();
    }

    /**
     * Converts the HTML with a {@link ModeConverter}.
     * @param my The input HTML
     * @param mode the conversion mode
     * @return The output HTML
     */
    public static String convertWithMode( String my, int mode ) {
        ModeConverter convert = new ModeConverter( my, mode );
        return convert.convert( null );
    }

    /**
     * Converts the HTML with a {@link ModeConverter}, appending to the given builder.
     * @param my The input HTML
     * @param mode the conversion mode
     * @param output The shared output buffer
     * @return The output HTML
     */
    public static String convertAppend( String my, int mode, StringBuilder output ) {
        ModeConverter convert = new ModeConverter( my, mode );
        return convert.convert( output );
    }

    /**
     * Converts the HTML with a {@link SimpleConverter} in mode 2.
     * @param my The input HTML
     * @return The output HTML
     */
    public static String convertSimple( String my ) {
        SimpleConverter convert = new SimpleConverter( my, 2 );
        return convert.convert();
    }

    /**
     * Constructs an unused handler so the conversion classes are loaded ahead of first use.
     */
    public static void initHandler() {
        new HtmlSaxHandler( null, null );
    }
}
