function notify(msg) {
    M.toast({html: $('<span>').text(String(msg).substring(0, 300)).html()});
}

function fail(xhr) {
    notify('Error: ' + (xhr.responseText || xhr.statusText || 'no answer'));
}

function Routine(data) {
    var self = this;
    var values = {};
    $.each(data.inputs || [], function (i, input) {
        values[input.key] = input.value;
    });
    self.original = data.name || null;
    self.name = ko.observable(data.name || '');
    self.event = ko.observable(data.event || 'join');
    self.world = ko.observable(values.world || 'world');
    self.time = ko.observable(values.time === undefined ? '' : String(values.time));
    self.workflows = ko.observableArray((data.workflows || []).slice());
    self.removeWorkflow = function (name) {
        self.workflows.remove(name);
    };
    self.json = function () {
        var event = self.event();
        var inputs = [];
        if (event === 'time') {
            inputs.push({key: 'world', value: $.trim(self.world())});
        }
        if (event === 'time' || event === 'repeat') {
            inputs.push({key: 'time', value: $.trim(self.time())});
        }
        return $.extend({}, data, {name: $.trim(self.name()), event: event, workflows: self.workflows(), inputs: inputs});
    };
    self.problem = function () {
        var r = self.json();
        var time = r.inputs.length ? r.inputs[r.inputs.length - 1].value : '';
        if (!r.name) {
            return 'The routine needs a name';
        }
        if (r.event === 'time' && (!r.inputs[0].value || !/^\d+$/.test(time))) {
            return 'A time routine needs a world and a time in ticks';
        }
        if (r.event === 'repeat' && !(parseFloat(time) > 0 && isFinite(time))) {
            return 'A repeat routine needs an interval in seconds';
        }
        return null;
    };
}

function Editor() {
    var self = this;
    self.routines = ko.observableArray();
    self.workflowNames = ko.observableArray();
    self.choice = ko.observable();
    self.newName = ko.observable('');
    self.current = ko.observable(null);
    self.url = function (name) {
        return 'api/routines?name=' + encodeURIComponent(name);
    };
    self.exists = function (name) {
        return $.grep(self.routines(), function (r) {
            return r.name === name;
        }).length > 0;
    };
    self.load = function () {
        $.getJSON('api/routines', function (d) {
            self.routines($.grep(d.routines || [], function (r) {
                return r && r.name;
            }));
        }).fail(fail);
        $.getJSON('api/workflows', function (d) {
            self.workflowNames((d.workflows || []).sort());
        }).fail(fail);
    };
    self.open = function (r) {
        self.current(new Routine(r));
    };
    self.create = function () {
        var name = $.trim(self.newName());
        if (name) {
            self.current(new Routine({name: name, event: 'join', workflows: [], inputs: []}));
            self.current().original = null;
            self.newName('');
        }
    };
    self.add = function () {
        var r = self.current();
        if (self.choice() && r.workflows.indexOf(self.choice()) < 0) {
            r.workflows.push(self.choice());
        }
    };
    self.post = function (r, body) {
        $.ajax({url: 'api/routines', type: 'POST', contentType: 'application/json', data: JSON.stringify({routines: [body]}), dataType: 'text'})
            .done(function (answer) {
                r.original = body.name;
                notify('Saved: ' + answer);
                self.load();
            }).fail(fail);
    };
    self.save = function () {
        var r = self.current();
        var body = r.json();
        var problem = r.problem();
        if (problem) {
            return notify(problem);
        }
        if (body.name !== r.original && self.exists(body.name) && !confirm('Replace routine ' + body.name + '?')) {
            return;
        }
        if (r.original && r.original !== body.name) {
            $.ajax({url: self.url(r.original), type: 'DELETE', dataType: 'text'})
                .done(function () {
                    self.post(r, body);
                }).fail(fail);
        } else {
            self.post(r, body);
        }
    };
    self.remove = function () {
        var r = self.current();
        if (!confirm('Delete routine ' + (r.original || r.name()) + '?')) {
            return;
        }
        if (!r.original) {
            self.current(null);
            return;
        }
        $.ajax({url: self.url(r.original), type: 'DELETE', dataType: 'text'})
            .done(function (answer) {
                notify('Deleted: ' + answer);
                self.current(null);
                self.load();
            }).fail(fail);
    };
    self.load();
}

$(function () {
    ko.applyBindings(new Editor());
});
