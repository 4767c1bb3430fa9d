package entity;

/**
 * A news entry; only BaseGlobal's list holds this type.
 */
public class NewsItem {
}
