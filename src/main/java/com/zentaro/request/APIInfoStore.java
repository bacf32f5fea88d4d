/*
 * Contract for storing APIInfo keyed by project, path and HTTP method, with add, update and reset.
 */
package com.zentaro.request;

import org.springframework.web.bind.annotation.RequestMethod;

public interface APIInfoStore {

    APIInfo getAPIInfo(String project, String path, RequestMethod method);

    void addAPIInfo(APIInfo apiInfo);

    void updateAPIInfo(APIInfo apiInfo);

    void reset();
}
