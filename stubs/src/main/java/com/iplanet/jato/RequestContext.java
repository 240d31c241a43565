/*
 * Stand-in for the admin console framework. It is not the real product:
 * only what the console pages call.
 */
package com.iplanet.jato;

import com.iplanet.jato.view.ViewBean;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * One console request: the servlet request and response, the part's
 * model manager and the view beans made for the request.
 */
public class RequestContext {

    private HttpServletRequest request;
    private HttpServletResponse response;
    private ModelManager modelManager;
    private Map viewBeans = new HashMap();
    private boolean pageWritten = false;

    public RequestContext(HttpServletRequest request,
        HttpServletResponse response, ModelManager modelManager) {
        this.request = request;
        this.response = response;
        this.modelManager = modelManager;
        modelManager.setRequestContext(this);
    }

    public HttpServletRequest getRequest() {
        return request;
    }

    public HttpServletResponse getResponse() {
        return response;
    }

    public ModelManager getModelManager() {
        return modelManager;
    }

    /**
     * Returns the view bean of a class for this request, made with its
     * no-argument constructor on first use.
     */
    public ViewBean getViewBean(Class viewBeanClass) {
        ViewBean vb = (ViewBean)viewBeans.get(viewBeanClass);
        if (vb == null) {
            try {
                vb = (ViewBean)viewBeanClass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("cannot make view bean "
                    + viewBeanClass.getName() + ": " + e);
            }
            vb.setRequestContext(this);
            viewBeans.put(viewBeanClass, vb);
        }
        return vb;
    }

    /**
     * Returns whether a page was written for this request.
     */
    public boolean isPageWritten() {
        return pageWritten;
    }

    public void setPageWritten(boolean pageWritten) {
        this.pageWritten = pageWritten;
    }
}
