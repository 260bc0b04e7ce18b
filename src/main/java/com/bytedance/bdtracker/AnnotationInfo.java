/*
 * Mutable holder that pairs a class with one annotation and a name-keyed map of annotations. The
 * constructor sets only the class, so both annotation fields stay null until their setters are
 * called.
 */
package com.bytedance.bdtracker;

import java.lang.annotation.Annotation;
import java.util.Map;

public class AnnotationInfo {
    private Class clazz;
    private Annotation annotation;
    private Map<String,Annotation> annotations;

    public AnnotationInfo(Class clazz){
        this.clazz = clazz;
    }
    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public Annotation getAnnotation() {
        return annotation;
    }

    public void setAnnotation(Annotation annotation) {
        this.annotation = annotation;
    }

    public Map<String, Annotation> getAnnotations() {
        return annotations;
    }

    public void setAnnotations(Map<String, Annotation> annotations) {
        this.annotations = annotations;
    }
}
