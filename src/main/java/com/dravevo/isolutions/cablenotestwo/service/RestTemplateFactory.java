/*
 * Builds a new RestTemplate on each call, adding a plain-text converter and a Jackson JSON
 * converter to its default list.
 */
package com.dravevo.isolutions.cablenotestwo.service;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Spring's RestTemplate reading and writing JSON with Jackson, and plain text answers.
 */
public class RestTemplateFactory {

    public static RestTemplate getRestTemplate() {
        MappingJackson2HttpMessageConverter json = new MappingJackson2HttpMessageConverter();
        // Turning off FAIL_ON_UNKNOWN_PROPERTIES lets extra fields in server JSON pass instead of
        // failing the read.
        json.setObjectMapper(new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false));
        RestTemplate restTemplate = new RestTemplate();
        // Both converters are added after the defaults, which are tried first.
        restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
        restTemplate.getMessageConverters().add(json);
        return restTemplate;
    }
}
