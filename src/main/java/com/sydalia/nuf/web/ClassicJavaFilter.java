/*
 * Servlet filter that adds a fixed set of headers to every response: each init parameter of the
 * filter configuration becomes a response header with the same name and value, set before the
 * request goes on down the chain.
 */
package com.sydalia.nuf.web;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletResponse;

public class ClassicJavaFilter implements Filter {

	/**
	 * Set by init and cleared by destroy, so doFilter only works between those two calls.
	 */
	FilterConfig fc;
	public void init(FilterConfig filterConfig) {
		fc = filterConfig;
	}

	public void destroy() {
		fc = null;
	}

	public void doFilter(ServletRequest req, ServletResponse res,
			FilterChain chain) throws IOException, ServletException {
		
		HttpServletResponse response = (HttpServletResponse)res;
		
		String headerName = null;
		String headerValue = null;
		Enumeration<String> headers = fc.getInitParameterNames();
		while(headers.hasMoreElements()) {
			headerName = headers.nextElement();
			headerValue = fc.getInitParameter(headerName);
			// setHeader replaces any value already set under the same name.
			response.setHeader(headerName, headerValue);
		}
	
		// The headers are set before the chain runs, so they are in place before downstream code
		// can commit the response.
		chain.doFilter(req, res);
	}

}
