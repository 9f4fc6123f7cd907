/* Starts the context: datasource, schema, repository, and the in-memory cache behind its annotations. */
package com.ai.bss.resource.spec;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.cache.annotation.EnableCaching;

@EnableCaching
@SpringBootApplication
public class ResourceSpecApplication {
	public static void main(String[] args) {
		SpringApplication.run(ResourceSpecApplication.class, args);
	}
}
