package com.belnonex.mobile_phone.fmail.middle.core.charset;

import static org.junit.Assert.assertEquals;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class EmlConverterTest {

    @Test
    public void headerWithoutReadStatusKeepsTheDefault() throws Exception {
        EmlConverter.resetState();
        byte[] message = "From: hanako@example.com\r\nSubject: Lunch\r\n\r\nSee you at noon.\r\n".getBytes("US-ASCII");
        EmlConverter.splitMessageHeader(new BufferedInputStream(new ByteArrayInputStream(message)), new ByteArrayOutputStream());
        assertEquals(1, EmlConverter.getReadStatus());
    }
}
