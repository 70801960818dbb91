package app.service;

/** Marks a service that other modules register in service.ServiceLocator. */
public interface ServiceProvider {
}
