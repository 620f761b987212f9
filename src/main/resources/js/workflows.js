function notify(msg) {
    M.toast({html: $('<span>').text(String(msg).substring(0, 300)).html()});
}

function fail(xhr) {
    notify('Error: ' + (xhr.responseText || xhr.statusText || 'no answer'));
}

function Field(key, def) {
    var self = this;
    var v = def.value;
    self.key = key;
    self.type = def.type;
    self.label = def.label || '';
    self.placeholder = def.placeholder || '';
    self.items = def.items || [];
    self.mode = ko.observable(v && v.type === 'variable' ? 'variable' : 'text');
    self.text = ko.observable(v && typeof v === 'object' ? (v.type === 'variable' ? v.name : v.value) || '' : '');
    self.checked = ko.observable(v === true || v === 'true');
    self.choice = ko.observable(v && v.value !== undefined ? v.value : (self.items.length ? self.items[0].value : null));
    self.value = function () {
        if (self.type === 'input') {
            return self.mode() === 'variable' ? {type: 'variable', name: self.text()} : {type: 'text', value: self.text()};
        }
        if (self.type === 'checkbox') {
            return self.checked();
        }
        if (self.type === 'dropdown') {
            return {value: self.choice()};
        }
        return v;
    };
}

function Element(data) {
    var self = this;
    var used = {};
    data.inputs = data.inputs || {};
    self.data = data;
    self.name = data.name || data.id;
    self.fields = {};
    $.each(data.inputs, function (k, def) {
        self.fields[k] = new Field(k, def);
    });
    self.output = data.output ? ko.observable(data.output.name) : null;
    self.phrases = $.map(data.config || [], function (c) {
        var segs = [];
        if (c.type === 'input') {
            used[c.value] = true;
            return self.fields[c.value] ? [[{field: self.fields[c.value]}]] : null;
        }
        $.each(String(c.value).split(/\{([^{}]+)\}/), function (i, s) {
            if (i % 2 === 0) {
                if (s) {
                    segs.push({html: s});
                }
            } else if (self.fields[s]) {
                used[s] = true;
                segs.push({field: self.fields[s]});
            } else {
                segs.push({html: '{' + s + '}'});
            }
        });
        return [segs];
    });
    self.rest = $.map(self.fields, function (f, k) {
        return used[k] ? null : f;
    });
    self.json = function () {
        var out = JSON.parse(JSON.stringify(data));
        $.each(self.fields, function (k, f) {
            out.inputs[k].value = f.value();
        });
        out.output = out.output || null;
        if (out.output) {
            out.output.name = self.output();
        }
        return out;
    };
}

function Workflow(name, elements, permissions) {
    var self = this;
    self.name = name;
    self.elements = ko.observableArray($.map(elements, function (e) {
        return new Element(e);
    }));
    self.permissions = ko.observableArray(permissions);
    self.newPermission = ko.observable('');
    self.removeElement = function (e) {
        self.elements.remove(e);
    };
    self.addPermission = function () {
        var p = $.trim(self.newPermission());
        if (p && self.permissions.indexOf(p) < 0) {
            self.permissions.push(p);
        }
        self.newPermission('');
    };
    self.removePermission = function (p) {
        self.permissions.remove(p);
    };
}

function Editor() {
    var self = this;
    self.names = ko.observableArray();
    self.palette = ko.observableArray();
    self.choice = ko.observable();
    self.newName = ko.observable('');
    self.current = ko.observable(null);
    self.variables = ko.pureComputed(function () {
        var wf = self.current();
        return wf ? $.map(wf.elements(), function (e) {
            return e.output ? e.output() : null;
        }) : [];
    });
    self.label = function (e) {
        return e.name + (e.dependency ? ' (' + e.dependency + ')' : '');
    };
    self.url = function (name) {
        return 'api/workflows?name=' + encodeURIComponent(name);
    };
    self.isOpen = function (name) {
        return self.current() && self.current().name === name;
    };
    self.load = function () {
        $.getJSON('api/workflows', function (d) {
            self.names((d.workflows || []).sort());
        }).fail(fail);
    };
    self.open = function (name) {
        $.getJSON(self.url(name), function (d) {
            self.current(new Workflow(d.name, d.workflow || [], d.permissions || []));
        }).fail(fail);
    };
    self.create = function () {
        var name = $.trim(self.newName());
        if (!name) {
            return;
        }
        if (self.names.indexOf(name) >= 0) {
            self.open(name);
        } else {
            self.current(new Workflow(name, [], []));
        }
        self.newName('');
    };
    self.add = function () {
        if (self.choice()) {
            self.current().elements.push(new Element(JSON.parse(JSON.stringify(self.choice()))));
        }
    };
    self.save = function () {
        var wf = self.current();
        var body = {
            name: wf.name,
            workflow: $.map(wf.elements(), function (e) {
                return e.json();
            }),
            permissions: wf.permissions()
        };
        $.ajax({url: self.url(wf.name), type: 'POST', contentType: 'application/json', data: JSON.stringify(body), dataType: 'text'})
            .done(function (r) {
                notify('Saved: ' + r);
                self.load();
            }).fail(fail);
    };
    self.remove = function () {
        var wf = self.current();
        if (!confirm('Delete workflow ' + wf.name + '?')) {
            return;
        }
        $.ajax({url: self.url(wf.name), type: 'DELETE', dataType: 'text'})
            .done(function (r) {
                notify('Deleted: ' + r);
                self.current(null);
                self.load();
            }).fail(fail);
    };
    $.getJSON('api/elements', function (d) {
        self.palette($.map(d, function (e) {
            return e;
        }).sort(function (a, b) {
            return a.name < b.name ? -1 : 1;
        }));
    }).fail(fail);
    self.load();
}

$(function () {
    ko.applyBindings(new Editor());
});
